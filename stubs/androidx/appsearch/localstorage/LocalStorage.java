// Part of the androidx.appsearch stand-in (see README.md): opens sessions on an index named in the
// app's files folder.
package androidx.appsearch.localstorage;

import android.content.Context;
import androidx.appsearch.app.AppSearchSession;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.io.File;

public final class LocalStorage {
    private LocalStorage() {
    }

    public static ListenableFuture<AppSearchSession> createSearchSessionAsync(SearchContext context) {
        // The session opens at once on the calling thread and the future is already done, unlike
        // AppSearch, which opens it on an executor.
        return Futures.immediateFuture(AppSearchSession.open(context.path));
    }

    public static final class SearchContext {
        final String path;

        SearchContext(String path) {
            this.path = path;
        }

        public static final class Builder {
            private final Context context;
            private final String databaseName;

            public Builder(Context context, String databaseName) {
                this.context = context;
                this.databaseName = databaseName;
            }

            public SearchContext build() {
                return new SearchContext(new File(context.getFilesDir(), "appsearch/" + databaseName).getAbsolutePath());
            }
        }
    }
}
