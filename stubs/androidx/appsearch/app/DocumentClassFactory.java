// Part of the androidx.appsearch stand-in (see README.md): converts a document class to and from
// generic documents. An implementation is found by the name $$__AppSearch__<SimpleName>.
package androidx.appsearch.app;

import androidx.appsearch.exceptions.AppSearchException;

public interface DocumentClassFactory<T> {
    String getSchemaName();

    AppSearchSchema getSchema() throws AppSearchException;

    GenericDocument toGenericDocument(T document) throws AppSearchException;

    T fromGenericDocument(GenericDocument genericDoc) throws AppSearchException;

    @SuppressWarnings("unchecked")
    static <T> DocumentClassFactory<T> forClass(Class<T> documentClass) throws AppSearchException {
        String name = documentClass.getPackage().getName() + ".$$__AppSearch__" + documentClass.getSimpleName();
        try {
            return (DocumentClassFactory<T>) Class.forName(name, true, documentClass.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new AppSearchException("No document class factory " + name, exception);
        }
    }
}
