@file:JvmName("ItemListViewModelKt")

package ca.telvato.safework

import java.text.Normalizer

// Case-insensitive ordering that ignores diacritics (decomposes to NFD and drops combining marks).
internal inline fun <T> compareNormalized(crossinline selector: (T) -> String): Comparator<T> {
    // Accents are removed before the case-insensitive compare, so "Éclair" and "eclair" compare
    // equal.
    return compareBy(String.CASE_INSENSITIVE_ORDER) {
        Normalizer.normalize(selector(it), Normalizer.Form.NFD)
            .replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "")
    }
}
