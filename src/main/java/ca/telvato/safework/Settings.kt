package ca.telvato.safework

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import java.util.Locale

/**
 * A class to encapsulate commonly used settings in the app.
 */
class Settings
/**
 * Construct a new instance with a context.
 *
 * @param context a context
 */
(
        /**
         * The main app context
         */
        val context: Context) {

    /**
     * The last build number loaded into the app. This value is saved in shared preferences.
     *
     * @param language the content language
     * @return the last build number loaded into the app
     */
    fun getLastBuildNumberLoaded(language: String): Int {
        // The key is the prefix plus the upper-cased language, so "en" and "EN" share one slot,
        // e.g. "lastBuildNumberLoadedEN". A language never stored reads as 0.
        return this.preferences.getInt(LAST_BUILD_NUMBER_LOADED + language.uppercase(), 0)
    }

    /**
     * Sets the last build number loaded. This is stored in shared preferences.
     *
     * @param language the content language
     * @param version  the build number
     */
    fun setLastBuildNumberLoaded(language: String, version: Int) {
        // This must build the same key as the getter, or values are written where they are never
        // read. apply() writes to disk in the background.
        preferences.edit().putInt(LAST_BUILD_NUMBER_LOADED + language.uppercase(), version).apply()
    }

    /**
     * The last selected sort selected by the user. This is stored in shared preferences.
     */
    /**
     * Sets the last selected sort. This is stored in shared preferences.
     *
     * @param sort the sort selected by the user
     */

    var lastSelectedSort: Sort
        get() {
            // Only the enum constant's name is stored, so this parses it back with valueOf.
            val name = this.preferences.getString(LAST_SELECTED_SORT, null)
            name?.let {
                try {
                    // A stored name that no longer matches a constant throws
                    // IllegalArgumentException here. That is caught, and the getter falls back to
                    // HIERARCHICAL.
                    return Sort.valueOf(it)
                } catch (iae: IllegalArgumentException) {
                    // Do nothing; fall through to default
                }

            }

            return Sort.HIERARCHICAL
        }
        set(sort) {
            // This persists the constant name, so renaming a Sort constant drops users back to the
            // default.
            preferences.edit().putString(LAST_SELECTED_SORT, sort.name).apply()
        }

    /**
     * The current push registration token.
     */
    /**
     * Sets the push registration token.
     *
     * @param token the push registration token
     */

    var pushRegistrationToken: String?
        get() = this.preferences.getString(PUSH_REGISTRATION_TOKEN, null)
        set(token) {
            // In SharedPreferences, putting a null string removes the key.
            preferences.edit().putString(PUSH_REGISTRATION_TOKEN, token).apply()
        }

    /**
     * The current language used by the app and its content.
     *
     * @return the language used by the app; or null if none has been set.
     */
    val currentLanguage: String?
        get() {
            val language = Locale.getDefault().language
            // A locale with no language gives an empty code, which is reported as null.
            return if (language.isEmpty()) {
                null
            } else {
                language
            }
        }

    /**
     * Whether the app should use the staging environment.
     */
    /**
     * Sets whether the app should use the staging environment.
     *
     * @param value whether the app should use the staging environment
     */

    var isUsingStagingEnvironment: Boolean
        get() {
            val key = context.getString(R.string.setting_is_using_staging_environment_key)
            return this.preferences.getBoolean(key, false)
        }
        set(value) {
            val key = context.getString(R.string.setting_is_using_staging_environment_key)
            preferences.edit().putBoolean(key, value).apply()
        }

    /**
     * Override the staging environment feed URL.
     *
     * Returns the value saved by the user in the app settings if it exists, otherwise it returns the default value.
     *
     * @return the english staging environment URL
     */
    /**
     * Override the staging environment feed URL.
     *
     * @param value the URL to fetch English data
     */

    var englishStagingFeedURL: String?
        get() {
            val key = context.getString(R.string.setting_english_staging_feed_url_key)
            // contains() separates "never set" from "set". Because storing null removes the key, a
            // cleared value also falls back to the resource default. A stored empty string is
            // returned as is.
            if (!this.preferences.contains(key)) {
                return context.getString(R.string.setting_english_staging_feed_url_default)
            }

            return this.preferences.getString(key, null)
        }
        set(value) {
            val key = context.getString(R.string.setting_english_staging_feed_url_key)
            preferences.edit().putString(key, value).apply()
        }

    /**
     * Override the staging environment feed URL.
     *
     * Returns the value saved by the user in the app settings if it exists, otherwise it returns the default value.
     *
     * @return the french staging environment URL
     */
    /**
     * Override the staging environment feed URL.
     *
     * @param value the URL to fetch French data
     */

    var frenchStagingFeedURL: String?
        get() {
            val key = context.getString(R.string.setting_french_staging_feed_url_key)
            if (!this.preferences.contains(key)) {
                return context.getString(R.string.setting_french_staging_feed_url_default)
            }

            return this.preferences.getString(key, null)
        }
        set(value) {
            val key = context.getString(R.string.setting_french_staging_feed_url_key)
            preferences.edit().putString(key, value).apply()
        }

    // This is looked up again from the context on every access rather than cached.
    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(this.context)

    /**
     * The different sorts offered to the user for displaying the data (categories, topics, etc.)
     */
    enum class Sort {
        HIERARCHICAL,
        ALPHABETICAL,
        FAVORITES
    }

    companion object {
        /**
         * These key strings are persisted on the device. Changing one orphans the saved value.
         */
        private const val LAST_BUILD_NUMBER_LOADED = "lastBuildNumberLoaded"
        private const val PUSH_REGISTRATION_TOKEN = "pushRegistrationToken"
        private const val LAST_SELECTED_SORT = "lastSelectedSort"
    }
}
