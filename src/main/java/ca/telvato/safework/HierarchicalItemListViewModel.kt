/*
 * Shows one category's child categories and topics as a single name-sorted row list, with a header
 * row for the category itself unless it is the root. update, run from init, rebuilds that list and
 * puts change listeners on both child lists, so later edits rebuild it and notify the listener.
 */
package ca.telvato.safework

import io.realm.RealmList

class HierarchicalItemListViewModel(val category: Category) : ItemListViewModel {
    private var categories: RealmList<Category>? = null
    private var topics: RealmList<Topic>? = null
    private var items: List<Item>? = null
    override var listener: ItemListViewModel.Listener? = null

    init {
        update()
    }

    override fun update() {
        // Listeners of an earlier update are replaced, not added to.
        categories?.removeAllChangeListeners()
        topics?.removeAllChangeListeners()
        categories = category.childCategories
        topics = category.childTopics
        updateItems()

        categories?.addChangeListener { _ ->
            updateItems()
            listener?.onViewModelChanged()
        }
        topics?.addChangeListener { _ ->
            updateItems()
            listener?.onViewModelChanged()
        }
    }

    override fun getItemCount(section: Int): Int {
        // A non-root category adds one header row, so 3 children give 4 rows; a null list gives 0
        // either way.
        return if (category.isRoot) items?.size ?: 0 else items?.size?.plus(1) ?: 0
    }

    override fun getRowType(index: Int): ItemListViewModel.RowType {
        return when {
            // Under the root, every row is a section.
            category.isRoot -> ItemListViewModel.RowType.SECTION
            index == 0 -> ItemListViewModel.RowType.CATEGORY_HEADER
            // Rows after the header are shifted by one into items, so index 1 reads items[0].
            items?.get(index - 1) is Category -> ItemListViewModel.RowType.CATEGORY
            else -> ItemListViewModel.RowType.TOPIC
        }
    }

    override fun getItem(index: Int): Item? {
        return when {
            category.isRoot -> items?.get(index)
            index == 0 -> category
            else -> items?.get(index - 1)
        }
    }

    private fun updateItems() {
        // A null child list is skipped, and a missing name sorts as an empty string, so categories
        // and topics are mixed together by name.
        items = listOfNotNull(categories, topics).flatMap { it }.sortedWith(compareNormalized { it.name ?: "" })
    }

    override fun getSectionLetter(index: Int) = null

    override val isFastScrollEnabled: Boolean
        get() = false
}
