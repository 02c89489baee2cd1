// Part of the androidx.appsearch stand-in (see README.md): the ranked matches of a search, by page.
package androidx.appsearch.app;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public final class SearchResults implements Closeable {
    private final List<SearchResult> results;
    private final int pageSize;
    private int offset = 0;

    SearchResults(List<SearchResult> results, int pageSize) {
        this.results = results;
        this.pageSize = pageSize;
    }

    /**
     * Each page slices a list that was ranked when search was called, while AppSearch runs the
     * query when the first page is requested.
     */
    public synchronized ListenableFuture<List<SearchResult>> getNextPageAsync() {
        int end = Math.min(results.size(), offset + pageSize);
        List<SearchResult> page = new ArrayList<>(results.subList(Math.min(offset, end), end));
        offset = end;
        return Futures.immediateFuture(page);
    }

    @Override
    public void close() {
    }
}
