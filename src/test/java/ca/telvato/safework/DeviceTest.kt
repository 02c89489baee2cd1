/*
 * Covers behaviour that depends on the device configuration. On a large screen, tapping a topic
 * fills the topic pane fragment of MainActivity, and the pane's web view loads the copy cached
 * under filesDir. A locale change on the main screen finishes it and goes back through
 * LoadingActivity to load that language's content. The change back to English is checked for a new
 * activity instance showing English root names.
 */
package ca.telvato.safework

import android.content.res.Configuration
import android.os.LocaleList
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    @Config(qualifiers = "large")
    fun largeScreenOpensTopicsInTheTopicPane() {
        val main = launchApp().get()
        main.tapRow("Personal protective equipment")
        main.tapRow("Hard hats")
        val pane = main.supportFragmentManager.findFragmentById(R.id.topicFragment) as TopicFragment
        assertEquals("Choosing, wearing and inspecting head protection.", pane.requireView().view<TextView>(R.id.headerLabel).text)
        assertEquals(
            "file://" + File(app.filesDir, "documents/en/root/ppe/hard-hats.html").absolutePath,
            shadowOf(pane.requireView().view<WebView>(R.id.webView)).lastLoadedUrl
        )
    }

    /**
     * Sets both the JVM default locale and Robolectric's resource qualifiers, so that code reading
     * Locale.getDefault and resource lookup agree, then returns a configuration carrying that
     * locale for configurationChange.
     */
    private fun changeLanguage(language: String): Configuration {
        Locale.setDefault(Locale(language))
        RuntimeEnvironment.setQualifiers(language)
        return Configuration(app.resources.configuration).apply { setLocales(LocaleList(Locale(language))) }
    }

    @Test
    fun languageChangeLoadsThatLanguageThroughTheLoadingScreenThenRecreates() {
        val english = launchApp("en")
        // The English activity does not recreate in place: it finishes and starts LoadingActivity.
        english.configurationChange(changeLanguage("fr"))
        val relaunch = shadowOf(english.get()).nextStartedActivity
        assertEquals(LoadingActivity::class.java.name, relaunch.component?.className)
        assertTrue(english.get().isFinishing)

        val loading = Robolectric.buildActivity(LoadingActivity::class.java, relaunch).setup()
        waitFor { shadowOf(loading.get()).peekNextStartedActivity() != null }
        val french = Robolectric.buildActivity(MainActivity::class.java, shadowOf(loading.get()).nextStartedActivity).setup()
        settle()
        assertEquals(listOf("Dangers au travail", "Équipement de protection individuelle"), french.get().currentList().texts())

        val before = french.get()
        french.configurationChange(changeLanguage("en"))
        settle()
        assertNotNull(french.get())
        // An identity check: after the change, the controller holds a different MainActivity
        // instance.
        assertTrue(french.get() !== before)
        assertEquals(listOf("Personal protective equipment", "Workplace hazards"), french.get().currentList().texts())
    }
}
