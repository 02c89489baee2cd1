/*
 * Backs a single-section, unindexed topic list for search results. Topics accumulate in arrival
 * order through addTopics; every change rebuilds foundTopics, the list actually shown, in the
 * current sort order and notifies the listener. Changing sortType re-sorts at once; clear empties
 * both lists.
 */
package ca.telvato.safework

import java.text.Normalizer

class SearchItemListViewModel(val dataSource: DataSource) : ItemListViewModel {
    enum class SortType {
        RELEVANCE,
        TITLE,
        CATEGORY
    }

    override var listener: ItemListViewModel.Listener? = null
    var sortType: SortType = SortType.RELEVANCE
        set(value) {
            field = value
            updateFoundTopics()
        }
    private val foundTopicsOriginal = mutableListOf<Topic>()
    private var foundTopics: List<Topic> = listOf()

    override fun update() { }

    override fun getSectionLetter(index: Int): String? { return null }
    /**
     * The section argument is ignored; every row is in one section.
     */
    override fun getItemCount(section: Int): Int {
        return foundTopics.size
    }

    override fun getRowType(index: Int): ItemListViewModel.RowType {
        return ItemListViewModel.RowType.TOPIC
    }

    override fun getItem(index: Int): Item {
        return foundTopics[index]
    }

    fun addTopics(topics: List<Topic>) {
        var newTopics = topics
        if (foundTopicsOriginal.isNotEmpty()) {
            val addedTopicIds = foundTopicsOriginal.mapNotNull { it.identifier }
            // Skips topics whose identifier is already held, e.g. held 1,2 and incoming 2,3 adds
            // only 3; null identifiers never match, and duplicates within one batch are kept.
            newTopics = topics.filter { it.identifier !in addedTopicIds }
        }

        // The listener is notified only when something was actually added.
        if (newTopics.isNotEmpty()) {
            foundTopicsOriginal.addAll(newTopics)
            updateFoundTopics()
        }
    }

    fun clear() {
        foundTopicsOriginal.clear()
        foundTopics = listOf()
        listener?.onViewModelChanged()
    }

    private fun updateFoundTopics() {
        // Names are compared with diacritics stripped, so accented letters sort with their base letters
        foundTopics = when (sortType) {
            // Relevance is arrival order.
            SortType.RELEVANCE -> foundTopicsOriginal
            // Null names compare as empty and sort first; sortedWith is stable, so equal keys keep
            // arrival order. Example: Échelle becomes Echelle and sorts before fire.
            SortType.TITLE -> foundTopicsOriginal.sortedWith(Comparator<Topic> { lhs, rhs ->
                val a = Normalizer.normalize(lhs.name ?: "", Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
                val b = Normalizer.normalize(rhs.name ?: "", Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")

                String.CASE_INSENSITIVE_ORDER.compare(a, b)
            })
            // Keyed on the first parent category's name; topics without one sort first.
            SortType.CATEGORY -> foundTopicsOriginal.sortedWith(Comparator<Topic> { lhs, rhs ->
                val a = Normalizer.normalize(lhs.parentCategories?.firstOrNull()?.name ?: "", Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
                val b = Normalizer.normalize(rhs.parentCategories?.firstOrNull()?.name ?: "", Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")

                String.CASE_INSENSITIVE_ORDER.compare(a, b)
            })
        }

        listener?.onViewModelChanged()
    }

    override val isFastScrollEnabled = false
}
