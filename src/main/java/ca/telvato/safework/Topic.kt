package ca.telvato.safework

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import java.net.MalformedURLException
import java.net.URL
import java.util.Date

/**
 * A class representing topics. This class is stored in realm.
 */
open class Topic(

        override var language: String? = null,

        override var modifiedDate: Date? = null,

        /**
         * The name of the topic.
         *
         * @return name of the topic
         */
        /**
         * Sets the name of the topic.
         *
         * @param name name of the topic
         */

        override var name: String? = null,

        /**
         * The path of the topic.
         *
         * @return path of the topic
         */
        /**
         * Sets the path of the topic.
         *
         * @param path path of the topic
         */

        override var path: String? = null,

        @LinkingObjects("childTopics")
        override val parentCategories: RealmResults<Category>? = null,

        /**
         * The displayName
         *
         * @return displayName of the topic
         */
        var displayName: String? = null,

        /**
         * The identifier of the topic.
         *
         * @return identifier of the topic.
         */
        /**
         * Sets the identifier of the topic.
         *
         * @param identifier identifier of the topic.
         */

        var identifier: String? = null,

        /**
         * Whether the topic was marked as a favorite by the user.
         *
         * @return true if the topic is a favorite.
         */
        /**
         * Sets whether the topic was marked as a favorite by the user.
         *
         * @param isFavorite true if the topic is a favorite.
         */

        var isFavorite: Boolean = false,

        /**
         * The URL for the "appified" version of the topic.
         *
         * @return URL for the "appified" version of the topic
         */
        /**
         * Sets the URL for the "appified" version of the topic.
         *
         * @param mobileURL URL for the "appified" version of the topic
         */

        var mobileURLString: String? = null,

        /**
         * The web URL of the topic.
         *
         * @return web URL of the topic
         */
        /**
         * Sets the web URL of the topic.
         *
         * @param webURLString web URL of the topic
         */
        var webURLString: String? = null) : RealmObject(), Item {


    /**
     * The names of the parent categories, from the topmost non-root category down to the direct parent,
     * joined with arrows.
     */
    val fullCategoryPath: String
        get() {
            val path: ArrayList<String> = ArrayList()

            // Only the first parent is followed at each level, so a category under several parents
            // yields one path.
            var category = parentCategories?.firstOrNull()
            // The root category stops the walk and is left out. A category without a name is
            // skipped, but the walk still continues upward.
            while (category != null && !category.isRoot) {
                category.name?.let { path.add(it) }

                category = category.parentCategories?.firstOrNull()
            }

            // Names are collected from the direct parent upward, so they are reversed to read
            // top-down, e.g. "Safety ➞ Chemicals".
            return path.reversed().joinToString(separator = " \u279e ")
        }

    @Throws(MalformedURLException::class)
    fun getMobileURL(): URL {
        // A null or malformed string throws MalformedURLException.
        return URL(this.mobileURLString)
    }

    /**
     * Whether the topic's path shows that its content is in HTML
     *
     * @return whether the topic content is in HTML
     */
    val isHTML: Boolean
        get() = this.path?.endsWith(".html") ?: false

    /**
     * Whether the topic's path shows that its content is in PDF
     *
     * @return whether the topic content is in PDF
     */
    val isPDF: Boolean
        get() = this.path?.endsWith(".pdf") ?: false

    /**
     * Whether the topic's path shows that its content is an image
     *
     * @return whether the topic content is an image
     */
    val isImage: Boolean
        get() {
            // The match is a case-sensitive suffix check. "PNG" and "jpeg" do not match, and a
            // null path gives false.
            return this.path?.let { path ->
                listOf("png", "jpg", "svg").any { path.endsWith(it) }
            } ?: false
        }

}
