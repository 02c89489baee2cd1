// Part of the androidx.appsearch stand-in (see README.md): which documents a search looks at and how
// many come back per page.
package androidx.appsearch.app;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SearchSpec {
    public static final int ORDER_DESCENDING = 0;
    public static final int RANKING_STRATEGY_RELEVANCE_SCORE = 3;

    final List<String> namespaces;
    final int resultCountPerPage;
    final int order;

    SearchSpec(List<String> namespaces, int resultCountPerPage, int order) {
        this.namespaces = namespaces;
        this.resultCountPerPage = resultCountPerPage;
        this.order = order;
    }

    public static final class Builder {
        private final List<String> namespaces = new ArrayList<>();
        private int resultCountPerPage = 10;
        private int order = ORDER_DESCENDING;

        public Builder addFilterNamespaces(String... namespaces) {
            this.namespaces.addAll(Arrays.asList(namespaces));
            return this;
        }

        public Builder setResultCountPerPage(int resultCountPerPage) {
            this.resultCountPerPage = resultCountPerPage;
            return this;
        }

        public Builder setOrder(int order) {
            this.order = order;
            return this;
        }

        /**
         * The strategy is ignored: the stub's search always ranks by match count, while AppSearch
         * ranks by the chosen strategy.
         */
        public Builder setRankingStrategy(int rankingStrategy) {
                return this;
        }

        public SearchSpec build() {
            return new SearchSpec(new ArrayList<>(namespaces), resultCountPerPage, order);
        }
    }
}
