// Stand-in for androidx.appsearch, which no registry here serves and whose local storage is a native
// engine: a small in-memory search index with the members the app calls; see README.md.
package androidx.appsearch.exceptions;

public class AppSearchException extends Exception {
    public AppSearchException(String message) {
        super(message);
    }

    public AppSearchException(String message, Throwable cause) {
        super(message, cause);
    }
}
