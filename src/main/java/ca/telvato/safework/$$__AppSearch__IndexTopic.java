package ca.telvato.safework;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.exceptions.AppSearchException;

/**
 * Manages the conversion for the {@link IndexTopic} class to and from generic documents.
 */
public final class $$__AppSearch__IndexTopic implements DocumentClassFactory<IndexTopic> {
  /**
   * Every document built here carries this as its schema type, so it must equal the name given to
   * the schema builder in getSchema.
   */
  public static final String SCHEMA_NAME = "IndexTopic";

  @Override
  @NonNull
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  /**
   * Create the schema for this data type so that it can be stored in the app search.
   * This amounts to a list of fields and the specific properties they have in the search engine.
   */
  @NonNull
  @Override
  public AppSearchSchema getSchema() throws AppSearchException {
    // Both properties are optional, so a topic with no title or text is still valid. Prefix
    // indexing lets a query term match the start of an indexed word, so a partial word typed in
    // search still finds the topic.
    return new AppSearchSchema.Builder(SCHEMA_NAME)
        .addProperty(
            new AppSearchSchema.StringPropertyConfig.Builder("title")
                .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
                .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_PLAIN)
                .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_PREFIXES)
                .build())
        .addProperty(
            new AppSearchSchema.StringPropertyConfig.Builder("fullText")
                .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
                .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_PLAIN)
                .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_PREFIXES)
                .build())
        .build();
  }

  /**
   * Creates a generic document from the specific document object so that it can be saved in the database.
   * This is really just a one to one assignation of fields.
   *
   * In order to prevent null string components, we only set the property if it has some data.
   */
  @NonNull
  @Override
  public GenericDocument toGenericDocument(@NonNull IndexTopic document)
      throws AppSearchException {
    // Namespace and id together identify the stored document, so saving a topic with the same pair
    // replaces the earlier one.
    final GenericDocument.Builder builder = new GenericDocument.Builder<>(
        document.getNamespace(),
        document.getId(),
        SCHEMA_NAME);

    // A null title is left unset rather than stored, because the schema allows the property to be
    // absent.
    final String title = document.getTitle();
    if (title != null) {
      builder.setPropertyString("title", title);
    }

    final String fullText = document.getFullText();
    if (fullText != null) {
      builder.setPropertyString("fullText", fullText);
    }

    return builder.build();
  }

  /**
   * Creates a strongly typed index topic from a generic document.
   *
   * String properties come back as arrays even if there is only one item of data.
   */
  @NonNull
  @Override
  public IndexTopic fromGenericDocument(@NonNull GenericDocument genericDoc)
      throws AppSearchException {
    final String id = genericDoc.getId();
    final String namespace = genericDoc.getNamespace();
    final String[] titleArray = genericDoc.getPropertyStringArray("title");
    // Only the first value is read. A missing or empty property becomes null, the same shape that
    // toGenericDocument skips on the way in.
    final String title = (titleArray == null) || titleArray.length == 0 ? null : titleArray[0];

    final String[] fullTextArray = genericDoc.getPropertyStringArray("fullText");
    final String fullText = (fullTextArray == null) || fullTextArray.length == 0 ? null : fullTextArray[0];

    // Arguments go in the order namespace, id, title, fullText, not the order they were read.
    return new IndexTopic(namespace, id, title, fullText);
  }
}
