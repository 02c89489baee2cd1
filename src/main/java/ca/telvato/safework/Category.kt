package ca.telvato.safework

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import java.util.Date

/**
 * An open ended class representing a section consisting of Categories and
 * Topics
 */
open class Category (
    override var language: String? = null,
    override var modifiedDate: Date? = null,
    override var name: String? = null,
    override var path: String? = null,
    @LinkingObjects("childCategories")
    override val parentCategories: RealmResults<Category>? = null,

    // Category specific
    var iconName: String? = null,
    var isFullyPopulated: Boolean = false,
    var childTopics: RealmList<Topic> = RealmList(),
    var childCategories: RealmList<Category> = RealmList()
) : RealmObject(), Item {
    /**
     * The number of categories and topics contained within this category
     */
    val childCount: Int
            get() {
                // Counts both kinds of child, so 2 child categories and 3 topics give 5.
                return childCategories.size + childTopics.size
            }

    /**
     * Is the Category a root category
     */
    val isRoot: Boolean
        get() = parentCategories?.isEmpty() != false && isFullyPopulated

    /**
     * Add an Item into this Category
     */
    fun addItem(item: Item) {
        // Items without a path are never added, because the path is what the duplicate check
        // matches on.
        item.path?.let { path ->
            if (item is Topic) {
                // Adds the topic only when no existing child topic has this path.
                if (childTopics.where().equalTo("path", path).findFirst() == null) {
                    childTopics.add(item)
                }
            }
            else if (item is Category) {
                // Same path rule as for topics, checked against child categories.
                if (childCategories.where().equalTo("path", path).findFirst() == null) {
                    childCategories.add(item)
                }
            }
        }
    }
}
