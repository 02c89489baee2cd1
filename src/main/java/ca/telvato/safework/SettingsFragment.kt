/*
 * Shows the settings screen built from an XML resource. When created, it takes a snapshot of the
 * staging-environment flag and both staging feed URLs from Settings. When destroyed, it compares
 * the current values with that snapshot. If the staging flag changed, or staging is on and the
 * feed URL for the current language changed ("fr" picks French, anything else English), it calls
 * checkDataUpdates(true) on the App. Without a context in onCreate no Settings object is made, and
 * onDestroy does nothing.
 */
package ca.telvato.safework

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat

/**
 * A fragment representing user settings.
 */
class SettingsFragment : PreferenceFragmentCompat() {

    private val analytics = Analytics()

    /**
     * This snapshot is taken in onCreate, and onDestroy compares the stored value against it to
     * detect changes made on this screen.
     */
    private var initialIsUsingStagingEnvironment: Boolean = false

    private var initialEnglishStagingFeedURL: String? = null

    private var initialFrenchStagingFeedURL: String? = null

    private var settings: Settings? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context?.let {
            settings = Settings(it)
            initialIsUsingStagingEnvironment = settings!!.isUsingStagingEnvironment
            initialEnglishStagingFeedURL = settings?.englishStagingFeedURL
            initialFrenchStagingFeedURL = settings?.frenchStagingFeedURL
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
    }

    override fun onResume() {
        super.onResume()

        analytics.setCurrentScreen(this)

        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        activity?.setTitle(getString(R.string.settings_title))
    }

    override fun onDestroy() {
        super.onDestroy()

        // This is null when onCreate had no context, so no comparison or update check runs.
        val settings = this.settings ?: return

        val isUsingStagingEnvironmentChanged = settings.isUsingStagingEnvironment != initialIsUsingStagingEnvironment
        val englishStagingFeedURLChanged = settings.englishStagingFeedURL != initialEnglishStagingFeedURL
        val frenchStagingFeedURLChanged = settings.frenchStagingFeedURL != initialFrenchStagingFeedURL

        val isCurrentLanguageFrench: Boolean = settings.currentLanguage == "fr"
        // Only the URL for the current language counts; for example, with currentLanguage "de", a
        // change to the French URL alone is ignored.
        val didChangeRelevantURL = if (isCurrentLanguageFrench) frenchStagingFeedURLChanged else englishStagingFeedURLChanged

        // Turning staging on or off always triggers a check, while a URL change triggers one only
        // while staging is on.
        if (isUsingStagingEnvironmentChanged || (settings.isUsingStagingEnvironment && didChangeRelevantURL)) {
            // The app of this context should have the `checkDataUpdates` method.
            // If the application context is not an App, no check runs.
            (context?.applicationContext as? App)?.checkDataUpdates(true)
        }
    }

    companion object {
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }
}
