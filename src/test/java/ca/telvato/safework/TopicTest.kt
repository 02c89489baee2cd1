/*
 * These Robolectric tests open a topic by tapping its rows from the launched MainActivity, then
 * check the resulting TopicFragment and what it hands on. The checks cover what is loaded into the
 * WebView or PDF view, how the WebViewClient handles feed links, outside links and load errors,
 * what the share intent carries, and which analytics events are written. Callbacks that a real
 * page or menu would trigger are called directly on the fragment or the client, so each step is
 * under the test's control. After a step that changes screens, the test calls settle before it
 * reads the new topic.
 */
package ca.telvato.safework

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TopicTest {
    /**
     * The Robolectric application cast to App; topic files are checked under its filesDir.
     */
    private val app = RuntimeEnvironment.getApplication() as App

    /**
     * A minimal main-frame GET request, so the client's callbacks can be called directly with any
     * URL without the WebView loading it.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Taps each given row in turn, starting from the launched activity, and returns the activity
     * with the topic fragment showing at the end.
     */
    private fun openTopic(vararg rows: String): Pair<MainActivity, TopicFragment> {
        val main = launchApp().get()
        rows.forEach { main.tapRow(it) }
        return main to main.currentTopic()
    }

    private val TopicFragment.webView get() = requireView().view<WebView>(R.id.webView)

    @Test
    fun htmlTopicShowsItsSummaryAndCachedPageAndFollowsLinks() {
        val (main, page) = openTopic("Personal protective equipment", "Hard hats")
        assertEquals("Choosing, wearing and inspecting head protection.", page.requireView().view<TextView>(R.id.headerLabel).text)
        val cached = "file://" + File(app.filesDir, "documents/en/root/ppe/hard-hats.html").absolutePath
        assertEquals(cached, shadowOf(page.webView).lastLoadedUrl)

        val client = shadowOf(page.webView).webViewClient
        // A link on the feed's host whose path en/root/hazards/ladders/ names a topic is taken
        // over (true) and opens that topic in the app; settle lets the new fragment take its
        // place.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, request("https://en.feed.example/en/root/hazards/ladders/")))
        settle()
        assertEquals("Setting up and climbing portable ladders.", main.currentTopic().requireView().view<TextView>(R.id.headerLabel).text)

        // A link to any other host is also taken over, but it is handed to a browser through
        // ACTION_VIEW with the unchanged URL.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, request("https://example.com/head-protection")))
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.com/head-protection", browser.dataString)

        // An error for the cached file's own URL makes the client show an alert with the
        // topic-not-found text; the error code and description only mimic a missing file.
        client.onReceivedError(page.webView, request(cached), object : WebResourceError() {
            override fun getErrorCode() = -1
            override fun getDescription() = "net::ERR_FILE_NOT_FOUND"
        })
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.topic_url_not_found_message), alert.findViewById<TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun pdfTopicLoadsInThePdfViewAndImageTopicInTheWebView() {
        // Three taps reach a PDF topic: once it has loaded, the PDF container is visible and the
        // spinner is hidden.
        val (main, pdfPage) = openTopic("Workplace hazards", "Chemical safety", "Chemical labels")
        assertEquals(View.VISIBLE, pdfPage.requireView().view<View>(R.id.pdfViewContainer).visibility)
        assertEquals(View.INVISIBLE, pdfPage.requireView().view<ProgressBar>(R.id.progress_spinner).visibility)

        // Going back returns to the Chemical safety list, so its sibling image topic can be tapped
        // next.
        main.onBackPressed()
        settle()
        main.tapRow("Safety data sheet poster")
        val imagePage = main.currentTopic()
        assertEquals(
            "file://" + File(app.filesDir, "documents/en/root/hazards/chemicals/sds-poster.png").absolutePath,
            shadowOf(imagePage.webView).lastLoadedUrl
        )
        // An image topic loads its cached file in the WebView, and the PDF container stays hidden.
        assertEquals(View.INVISIBLE, imagePage.requireView().view<View>(R.id.pdfViewContainer).visibility)
    }

    @Test
    fun shareSendsTheTopicNameAndWebAddress() {
        val (main, page) = openTopic("Personal protective equipment", "Hard hats")
        val menu = menuOf(main, R.menu.topic_menu)
        page.onOptionsItemSelected(menu.findItem(R.id.shareItem))
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra(String) is deprecated from API 33, but it still reads the wrapped
        // intent here.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("Hard hats", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("https://en.feed.example/en/root/ppe/hard-hats/", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun screensTopicLoadsSearchesAndFavoritesAreLogged() {
        val (main, page) = openTopic("Personal protective equipment", "Hard hats")
        val menu = menuOf(main, R.menu.topic_menu)
        // The fragment fills the menu itself before the favorite item is picked, so the selection
        // acts on the fragment's own menu.
        page.onCreateOptionsMenu(menu, main.menuInflater)
        page.onOptionsItemSelected(menu.findItem(R.id.favoriteItem))
        // Two back presses leave the topic and then the PPE list; other list fragments stay in the
        // manager, so the resumed one is the one on screen.
        main.onBackPressed()
        main.onBackPressed()
        settle()
        val list = main.supportFragmentManager.fragments.filterIsInstance<ItemListFragment>().first { it.isResumed }
        list.onOptionsItemSelected(menuOf(main, R.menu.item_list_menu).findItem(R.id.searchItem))
        main.view<TextView>(R.id.searchField).text = "ladder"
        // The log is read again on every call because events are added as they are logged; each
        // message has the form "name {params}".
        val events = { ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).map { it.msg } }
        // Search results are logged after typing, not at once, so the test polls until the search
        // event appears before it checks the others.
        waitFor { "view_search_results {search_term=ladder, source=AppSearch}" in events() }
        assertTrue(events().contains("screen_view {screen_name=ItemListFragment}"))
        assertTrue(events().contains("screen_view {screen_name=TopicFragment}"))
        // item_id is the topic path relative to the language folder, and source is
        // hierarchicalList for a topic opened by tapping its row in the list.
        assertTrue(events().contains("view_item {item_id=root/ppe/hard-hats.html, item_name=Hard hats, source=hierarchicalList}"))
        assertTrue(events().contains("add_to_favorites {item_id=root/ppe/hard-hats.html, item_name=Hard hats}"))
    }
}
