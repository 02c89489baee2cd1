// Part of the androidx.appsearch stand-in (see README.md): one document found by a search.
package androidx.appsearch.app;

public final class SearchResult {
    private final GenericDocument genericDocument;

    SearchResult(GenericDocument genericDocument) {
        this.genericDocument = genericDocument;
    }

    public GenericDocument getGenericDocument() {
        return genericDocument;
    }
}
