// Part of the androidx.appsearch stand-in (see README.md): documents to store.
package androidx.appsearch.app;

import androidx.appsearch.exceptions.AppSearchException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PutDocumentsRequest {
    private final List<GenericDocument> documents;

    PutDocumentsRequest(List<GenericDocument> documents) {
        this.documents = documents;
    }

    /**
     * Package-private in this stub and read by the session's putAsync, unlike androidx.appsearch,
     * which exposes the documents through the public getGenericDocuments.
     */
    List<GenericDocument> getDocuments() {
        return documents;
    }

    public static final class Builder {
        private final List<GenericDocument> documents = new ArrayList<>();

        /** Takes document class objects, each converted through its class's factory. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Builder addDocuments(Collection<?> documents) throws AppSearchException {
            for (Object document : documents) {
                DocumentClassFactory factory = DocumentClassFactory.forClass(document.getClass());
                this.documents.add(factory.toGenericDocument(document));
            }
            return this;
        }

        public PutDocumentsRequest build() {
            return new PutDocumentsRequest(new ArrayList<>(documents));
        }
    }
}
