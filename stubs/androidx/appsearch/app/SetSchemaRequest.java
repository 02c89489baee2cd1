// Part of the androidx.appsearch stand-in (see README.md): the schemas to register.
package androidx.appsearch.app;

import androidx.appsearch.exceptions.AppSearchException;
import java.util.ArrayList;
import java.util.List;

public final class SetSchemaRequest {
    private final List<AppSearchSchema> schemas;

    SetSchemaRequest(List<AppSearchSchema> schemas) {
        this.schemas = schemas;
    }

    /**
     * Package-private here and a List, unlike AppSearch, whose getSchemas is public and returns a
     * Set.
     */
    List<AppSearchSchema> getSchemas() {
        return schemas;
    }

    public static final class Builder {
        private final List<AppSearchSchema> schemas = new ArrayList<>();

        public Builder addDocumentClasses(Class<?>... documentClasses) throws AppSearchException {
            for (Class<?> documentClass : documentClasses) {
                schemas.add(DocumentClassFactory.forClass(documentClass).getSchema());
            }
            return this;
        }

        public SetSchemaRequest build() {
            return new SetSchemaRequest(new ArrayList<>(schemas));
        }
    }
}
