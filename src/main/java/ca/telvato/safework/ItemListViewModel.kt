/*
 * Defines what a list screen reads from a view model: row counts, row kinds, items by index and a
 * change listener. compareNormalized gives the name ordering that ignores accents and case.
 */
package ca.telvato.safework

import java.text.Normalizer

interface ItemListViewModel {
    enum class RowType {
        SECTION, CATEGORY_HEADER, CATEGORY, TOPIC
    }

    interface Listener {
        fun onViewModelChanged()
    }

    fun update()
    fun getItemCount(section: Int): Int
    fun getRowType(index: Int): RowType
    fun getItem(index: Int): Item?
    fun getSectionLetter(index: Int): String?
    val isFastScrollEnabled: Boolean
    var listener: Listener?
}

// Case-insensitive ordering that ignores diacritics (decomposes to NFD and drops combining marks).
internal inline fun <T> compareNormalized(crossinline selector: (T) -> String): Comparator<T> {
    // For example, "Élan" becomes "Elan" and so compares equal to "elan".
    return compareBy(String.CASE_INSENSITIVE_ORDER) {
        Normalizer.normalize(selector(it), Normalizer.Form.NFD)
            .replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "")
    }
}
