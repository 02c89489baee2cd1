// Part of the androidx.appsearch stand-in (see README.md): the outcome of a batch call.
package androidx.appsearch.app;

import java.util.Collections;
import java.util.Map;

public final class AppSearchBatchResult<KeyType, ValueType> {
    private final Map<KeyType, ValueType> successes;

    AppSearchBatchResult(Map<KeyType, ValueType> successes) {
        this.successes = Collections.unmodifiableMap(successes);
    }

    public Map<KeyType, ValueType> getSuccesses() {
        return successes;
    }
}
