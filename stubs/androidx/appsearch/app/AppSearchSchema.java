// Part of the androidx.appsearch stand-in (see README.md): a document type and its string properties.
package androidx.appsearch.app;

import java.util.ArrayList;
import java.util.List;

public final class AppSearchSchema {
    private final String schemaType;
    private final List<PropertyConfig> properties;

    AppSearchSchema(String schemaType, List<PropertyConfig> properties) {
        this.schemaType = schemaType;
        this.properties = properties;
    }

    public String getSchemaType() {
        return schemaType;
    }

    public static final class Builder {
        private final String schemaType;
        private final List<PropertyConfig> properties = new ArrayList<>();

        public Builder(String schemaType) {
            this.schemaType = schemaType;
        }

        public Builder addProperty(PropertyConfig property) {
            // Duplicate property names are kept here, while AppSearch refuses a property that is
            // defined twice.
            properties.add(property);
            return this;
        }

        public AppSearchSchema build() {
            return new AppSearchSchema(schemaType, new ArrayList<>(properties));
        }
    }

    public abstract static class PropertyConfig {
        public static final int CARDINALITY_OPTIONAL = 2;

        final String name;
        final int cardinality;

        PropertyConfig(String name, int cardinality) {
            this.name = name;
            this.cardinality = cardinality;
        }
    }

    public static final class StringPropertyConfig extends PropertyConfig {
        public static final int TOKENIZER_TYPE_PLAIN = 1;
        public static final int INDEXING_TYPE_PREFIXES = 2;

        final int tokenizerType;
        final int indexingType;

        StringPropertyConfig(String name, int cardinality, int tokenizerType, int indexingType) {
            super(name, cardinality);
            this.tokenizerType = tokenizerType;
            this.indexingType = indexingType;
        }

        public static final class Builder {
            private final String name;
            private int cardinality = CARDINALITY_OPTIONAL;
            /**
             * The defaults here are PLAIN and PREFIXES, while the AppSearch builder starts at
             * TOKENIZER_TYPE_NONE and INDEXING_TYPE_NONE.
             */
            private int tokenizerType = TOKENIZER_TYPE_PLAIN;
            private int indexingType = INDEXING_TYPE_PREFIXES;

            public Builder(String name) {
                this.name = name;
            }

            public Builder setCardinality(int cardinality) {
                this.cardinality = cardinality;
                return this;
            }

            public Builder setTokenizerType(int tokenizerType) {
                this.tokenizerType = tokenizerType;
                return this;
            }

            public Builder setIndexingType(int indexingType) {
                this.indexingType = indexingType;
                return this;
            }

            public StringPropertyConfig build() {
                return new StringPropertyConfig(name, cardinality, tokenizerType, indexingType);
            }
        }
    }
}
