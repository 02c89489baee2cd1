/*
 * Drives the About screen the way a user reaches it: each test launches the app through its
 * loading screen, picks the about item from the list menu, and builds AboutActivity from the
 * intent that the main screen started. The first test checks the version label, the bundled page,
 * copying the token and the done item. The second checks that a fifth quick tap on the copy button
 * adds a settings page to the pager, and that leaving it after turning staging on reloads content
 * from a LocalFeed. Both tests share the App and its Settings store, so each one first sets the
 * values it relies on.
 */
package ca.telvato.safework

import android.content.ClipboardManager
import android.content.Context
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.preference.EditTextPreference
import androidx.preference.SwitchPreferenceCompat
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    private val app = RuntimeEnvironment.getApplication() as App

    /**
     * Builds AboutActivity from the very intent that the about menu item started, so the test
     * covers the menu's wiring rather than a hand-made intent; settle() runs afterwards so the
     * pager and web view have laid out before any assertion.
     */
    private fun openAbout(): AboutActivity {
        val main = launchApp().get()
        val list = main.supportFragmentManager.fragments.filterIsInstance<ItemListFragment>().single()
        list.onOptionsItemSelected(menuOf(main, R.menu.item_list_menu).findItem(R.id.aboutItem))
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get().also { settle() }
    }

    @Test
    fun aboutShowsVersionAndPageCopiesTheTokenAndDoneCloses() {
        // The token is stored before the screen opens because the copy button reads it from
        // Settings when clicked, and the clipboard must then hold exactly this value.
        Settings(app).pushRegistrationToken = "push-token-1"
        val about = openAbout()
        // The label joins the version name with the build number in parentheses; 45 is the same
        // build number that LoadingTest expects to be stored after a load.
        assertEquals("Version 3.0.2 (45)", about.view<TextView>(R.id.versionLabel).text)
        assertEquals(
            "file:///android_asset/en/documents/pages/safe-work-app.html",
            shadowOf(about.view<WebView>(R.id.webView)).lastLoadedUrl
        )
        about.view<Button>(R.id.copyPushRegistrationTokenButton).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("push-token-1", clipboard.primaryClip!!.getItemAt(0).text)

        // Done is driven through onOptionsItemSelected with an item inflated from the about menu,
        // as the action bar would deliver it.
        about.onOptionsItemSelected(menuOf(about, R.menu.about_menu).findItem(R.id.doneItem))
        assertTrue(about.isFinishing)
    }

    @Test
    fun fiveQuickTapsOpenSettingsAndLeavingAfterTurningStagingOnUpdates() {
        // The feed server starts before staging is touched and is stopped in finally, so a failed
        // assertion still frees the default port for later tests.
        val feed = LocalFeed(mapOf("en/index.json" to LocalFeed.feed(listOf(LocalFeed.item("root", "Staging", "2027-01-01T00:00:00Z", listOf())))))
        try {
            // Staging starts off, with the English staging URL already pointing at the local feed,
            // so the later switch tap is the only change the screen has to act on.
            useStagingFeed(app, enabled = false)
            val about = openAbout()
            val pager = about.view<ViewPager2>(R.id.navigationPager)
            val button = about.view<Button>(R.id.copyPushRegistrationTokenButton)
            // Four taps only copy the token and leave a single page, which pins the threshold at
            // the fifth tap.
            repeat(4) { button.performClick() }
            assertEquals(1, pager.adapter!!.itemCount)
            button.performClick()
            settle()
            assertEquals(1, pager.currentItem)

            val settings = about.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
            val staging = settings.findPreference<SwitchPreferenceCompat>(app.getString(R.string.setting_is_using_staging_environment_key))!!
            assertFalse(staging.isChecked)
            // The English URL field shows what useStagingFeed stored, while the French field still
            // shows its resource default.
            assertEquals(LocalFeed.URL, settings.findPreference<EditTextPreference>(app.getString(R.string.setting_english_staging_feed_url_key))!!.text)
            assertEquals(
                app.getString(R.string.setting_french_staging_feed_url_default),
                settings.findPreference<EditTextPreference>(app.getString(R.string.setting_french_staging_feed_url_key))!!.text
            )
            staging.performClick()

            // Back from the settings page returns the pager to one page and, because staging
            // changed, starts a reload; the root category then comes from the local feed's single
            // item titled Staging, and waitFor polls because the load runs on background threads.
            about.onBackPressed()
            settle()
            assertEquals(1, pager.adapter!!.itemCount)
            waitFor { DataSource().getRootCategory()?.name == "Staging" }
        } finally {
            feed.stop()
        }
    }
}
