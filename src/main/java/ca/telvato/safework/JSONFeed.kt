/*
 * Models a JSON Feed document: feed metadata plus its entries, each with an id and title and
 * optional summary, image, links, date and tags.
 */
package ca.telvato.safework

import java.net.URL
import java.util.Date

data class JSONFeed (
        val version: String?,
        val title: String?,
        val home_page_url: URL?,
        val feed_url: URL?,
        val items: List<Item>
) {
    data class Item (
            val id: String,
            val title: String,
            val summary: String?,
            val image: String?,
            val url: URL?,
            val external_url: URL?,
            val date_modified: Date?,
            val tags: List<String>?
    )
}
