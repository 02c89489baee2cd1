/*
 * Exposes the favorite topics, sorted by name, as one flat list of topic rows with no section
 * letters and no fast scroll, and passes Realm change notifications on those results to the
 * listener.
 */
package ca.telvato.safework

import io.realm.RealmResults

/**
 * Implementation of ItemListViewModel which defines the data
 * for the Favorites screen. It will display the contents
 * of the Favorites
 */
class FavoritesItemListViewModel(
    private val dataSource: DataSource
) : ItemListViewModel {

    // -------------------------------------------------------------------------
    // Properties
    // -------------------------------------------------------------------------

    private var topics: RealmResults<Topic>? = null

    override var listener: ItemListViewModel.Listener? = null

    // -------------------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------------------

    init {
        update()
    }

    override fun update() {
        // Detaches the old results' listener before replacing them, so a later update() does not
        // leave the earlier results also calling the listener.
        topics?.removeAllChangeListeners()
        topics = dataSource.getFavoriteTopics()?.sort("name")

        topics?.addChangeListener { _ ->
            listener?.onViewModelChanged()
        }
    }

    override fun getItemCount(section: Int) : Int {
        // Ignores section; with no favorites result it reports 0 rows.
        return topics?.size ?: 0
    }

    override fun getRowType(index: Int) : ItemListViewModel.RowType {
        return ItemListViewModel.RowType.TOPIC
    }

    override fun getItem(index: Int) : Item? {
        return topics?.get(index)
    }

    override fun getSectionLetter(index: Int) : String? {
        return null
    }

    override val isFastScrollEnabled : Boolean
        get() = false
}
