/*
 * Sends Firebase Analytics events for screen views, topic views, search results and favorite
 * changes. Each call builds a Bundle of parameters and adds topic name, path, source and search
 * term only when they are non-null, so missing values are left out instead of sent empty.
 */
package ca.telvato.safework

import android.os.Bundle
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class Analytics {

    private val analytics = Firebase.analytics

    fun setCurrentScreen(screen: Any) {
        this.analytics.logEvent("screen_view", Bundle().apply {
            // The screen name is the simple name of the runtime class, for example
            // "AboutActivity", so any object can be passed.
            putString("screen_name", screen.javaClass.simpleName)
        })
    }

    fun logLoadTopicEvent(topic: Topic, source: TopicFragment.Source?, searchString: String?) {
        this.analytics.logEvent("view_item", Bundle().apply {
            topic.name?.let {
                putString("item_name", it)
            }
            topic.path?.let {
                putString("item_id", it)
            }
            source?.let {
                putString("source", it.analyticsName)
            }
            searchString?.let {
                putString("search_term", it)
            }
        })
    }

    fun logSearchEvent(searchString: String, source: String) {
        this.analytics.logEvent("view_search_results", Bundle().apply {
            putString("search_term", searchString)
            putString("source", source)
        })
    }

    fun logFavoriteTopicEvent(topic: Topic, isFavorite: Boolean) {
        // One method covers both adding and removing; the flag picks the event name.
        val event = if (isFavorite) "add_to_favorites" else "remove_from_favorites"
        this.analytics.logEvent(event, Bundle().apply {
            topic.name?.let {
                putString("item_name", it)
            }
            topic.path?.let {
                putString("item_id", it)
            }
        })
    }
}
