// Part of the androidx.appsearch stand-in (see README.md): a session on one database's index. The
// index lives in memory for the life of the process and every session opened on it shares it.
package androidx.appsearch.app;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.io.Closeable;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AppSearchSession implements Closeable {
    private static final Map<String, AppSearchSession> INDEXES = new ConcurrentHashMap<>();

    private final Set<String> schemaTypes = ConcurrentHashMap.newKeySet();
    private final Map<String, GenericDocument> documents = Collections.synchronizedMap(new LinkedHashMap<>());

    private AppSearchSession() {
    }

    /** The session on the index stored under this path, made empty the first time. */
    public static AppSearchSession open(String path) {
        return INDEXES.computeIfAbsent(path, key -> new AppSearchSession());
    }

    public ListenableFuture<Void> setSchemaAsync(SetSchemaRequest request) {
        for (AppSearchSchema schema : request.getSchemas()) {
            schemaTypes.add(schema.getSchemaType());
        }
        return Futures.immediateFuture(null);
    }

    /** Stores each document of a registered schema type, replacing one with the same namespace and id. */
    public ListenableFuture<AppSearchBatchResult<String, Void>> putAsync(PutDocumentsRequest request) {
        Map<String, Void> successes = new LinkedHashMap<>();
        for (GenericDocument document : request.getDocuments()) {
            if (schemaTypes.contains(document.getSchemaType())) {
                documents.put(document.getNamespace() + '\u0000' + document.getId(), document);
                successes.put(document.getId(), null);
            }
        }
        return Futures.immediateFuture(new AppSearchBatchResult<>(successes));
    }

    /**
     * Terms are separated by spaces and must all match; "property:term" looks only in that property.
     * A term matches each word of the text that starts with it, ignoring case and accents, and a
     * document ranks by how many matches it has.
     */
    public SearchResults search(String queryExpression, SearchSpec spec) {
        List<String[]> terms = new ArrayList<>();
        for (String token : queryExpression.trim().split("\\s+")) {
            int colon = token.indexOf(':');
            String property = colon < 0 ? null : token.substring(0, colon);
            List<String> words = words(token.substring(colon + 1));
            if (words.isEmpty()) {
                return new SearchResults(Collections.emptyList(), spec.resultCountPerPage);
            }
            for (String word : words) {
                terms.add(new String[] {property, word});
            }
        }

        List<GenericDocument> candidates;
        synchronized (documents) {
            candidates = new ArrayList<>(documents.values());
        }
        Map<GenericDocument, Integer> scores = new LinkedHashMap<>();
        for (GenericDocument document : candidates) {
            if (!spec.namespaces.isEmpty() && !spec.namespaces.contains(document.getNamespace())) {
                continue;
            }
            int score = 0;
            for (String[] term : terms) {
                int hits = hits(document, term[0], term[1]);
                if (hits == 0) {
                    score = 0;
                    break;
                }
                score += hits;
            }
            if (score > 0) {
                scores.put(document, score);
            }
        }

        List<GenericDocument> ranked = new ArrayList<>(scores.keySet());
        Comparator<GenericDocument> byScore = Comparator.comparing(scores::get);
        ranked.sort(spec.order == SearchSpec.ORDER_DESCENDING ? byScore.reversed() : byScore);
        List<SearchResult> results = new ArrayList<>();
        for (GenericDocument document : ranked) {
            results.add(new SearchResult(document));
        }
        return new SearchResults(results, spec.resultCountPerPage);
    }

    public ListenableFuture<Void> requestFlushAsync() {
        return Futures.immediateFuture(null);
    }

    @Override
    public void close() {
    }

    private static int hits(GenericDocument document, String property, String term) {
        int hits = 0;
        for (Map.Entry<String, String[]> entry : document.getProperties().entrySet()) {
            if (property != null && !property.equals(entry.getKey())) {
                continue;
            }
            for (String value : entry.getValue()) {
                for (String word : words(value)) {
                    if (word.startsWith(term)) {
                        hits++;
                    }
                }
            }
        }
        return hits;
    }

    private static List<String> words(String text) {
        String folded = Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>();
        for (String word : folded.split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }
}
