package ca.telvato.safework

/**
 * getRowType and getItem indexes range over 0 until getItemCount.
 */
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
