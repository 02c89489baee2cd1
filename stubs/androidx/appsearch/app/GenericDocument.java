// Part of the androidx.appsearch stand-in (see README.md): a stored document with string properties.
package androidx.appsearch.app;

import androidx.appsearch.exceptions.AppSearchException;
import java.util.LinkedHashMap;
import java.util.Map;

public class GenericDocument {
    private final String namespace;
    private final String id;
    private final String schemaType;
    private final Map<String, String[]> properties;

    GenericDocument(String namespace, String id, String schemaType, Map<String, String[]> properties) {
        this.namespace = namespace;
        this.id = id;
        this.schemaType = schemaType;
        this.properties = properties;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getId() {
        return id;
    }

    public String getSchemaType() {
        return schemaType;
    }

    Map<String, String[]> getProperties() {
        return properties;
    }

    /**
     * The path is looked up as one flat property name, while AppSearch follows dotted paths into
     * nested documents; a missing property gives null in both.
     */
    public String[] getPropertyStringArray(String path) {
        String[] values = properties.get(path);
        return values == null ? null : values.clone();
    }

    public <T> T toDocumentClass(Class<T> documentClass) throws AppSearchException {
        return DocumentClassFactory.forClass(documentClass).fromGenericDocument(this);
    }

    public static class Builder<BuilderType> {
        private final String namespace;
        private final String id;
        private final String schemaType;
        private final Map<String, String[]> properties = new LinkedHashMap<>();

        public Builder(String namespace, String id, String schemaType) {
            this.namespace = namespace;
            this.id = id;
            this.schemaType = schemaType;
        }

        @SuppressWarnings("unchecked")
        public BuilderType setPropertyString(String name, String... values) {
            properties.put(name, values.clone());
            return (BuilderType) this;
        }

        public GenericDocument build() {
            return new GenericDocument(namespace, id, schemaType, new LinkedHashMap<>(properties));
        }
    }
}
