/*
 * Picks the content feed URL for the current language. It uses two fixed URLs in production, or
 * two URL strings from Settings when the staging flag is set. current() reads Settings each time
 * it is called, and feedURL reads the language on every access, so a language change applies
 * without building a new Environment.
 */
package ca.telvato.safework

import android.content.Context
import java.net.URL

class Environment (
    private val settings: Settings,
    private val englishFeedURL: URL?,
    private val frenchFeedURL: URL?
) {
    companion object {
        private val ENGLISH_FEED_URL : URL = URL("https://en.feed.example/api/content-app/v3")
        private val FRENCH_FEED_URL : URL = URL("https://fr.feed.example/api/content-app/v3")

        /**
         * Gets the current environment
         */
        @Suppress("KotlinDeprecation")
        fun current(context: Context) : Environment {
            val settings = Settings(context)
            return if (settings.isUsingStagingEnvironment) {
                stagingEnvironment(settings)
            }
            else {
                productionEnvironment(settings)
            }
        }

        /**
         * Gets the production environment
         */
        private fun productionEnvironment(settings: Settings) : Environment {
            return Environment(
                settings,
                ENGLISH_FEED_URL,
                FRENCH_FEED_URL
            )
        }

        /**
         * Gets the staging environment
         */
        @Suppress("KotlinDeprecation")
        private fun stagingEnvironment(settings: Settings) : Environment {
            // A missing staging string gives a null URL, which feedURL then returns; a malformed
            // string makes URL throw here.
            return Environment(
                settings,
                settings.englishStagingFeedURL?.let { URL(it) },
                settings.frenchStagingFeedURL?.let { URL(it) }
            )
        }
    }

    /**
     * The feed URL
     */
    val feedURL: URL?
        get() = when (settings.currentLanguage) {
            "fr" -> frenchFeedURL
            else -> englishFeedURL
        }
}
