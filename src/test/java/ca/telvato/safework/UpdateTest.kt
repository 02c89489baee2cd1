/*
 * These tests run the data update against a LocalFeed that serves an index and mobile pages from
 * memory. The index lists topics with dates. A topic that is newer than the bundled date, or new
 * to the cache, is downloaded with its images, and its image paths are rewritten relative to the
 * page. Topics that the index no longer lists are deleted, and feed paths that would leave the
 * cache folder are refused with a log line. The first test points the app at the feed before
 * launching it, so the update that runs at start uses the feed. The second test launches first and
 * then points the app at a missing index, so the bundled topics stay as they are.
 */
package ca.telvato.safework

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * The date carried by the bundled data; an item with this date counts as unchanged, and one
     * with the newer date is downloaded.
     */
    private val bundled = "2026-03-02T09:00:00Z"
    private val newer = "2026-06-01T09:00:00Z"
    /**
     * Pages are requested under this address, and the feed answers each with the entry of the same
     * path, so $mobile/gloves.html is served from en/mobile/gloves.html.
     */
    private val mobile = "http://localhost/en/mobile"
    private val categories = listOf(
        LocalFeed.item("root", "SafeWork", bundled, listOf()),
        LocalFeed.item("root/ppe", "Personal protective equipment", bundled, listOf("root")),
        LocalFeed.item("root/hazards", "Workplace hazards", bundled, listOf("root")),
        LocalFeed.item("root/hazards/chemicals", "Chemical safety", bundled, listOf("root/hazards"))
    )
    /**
     * Four topics the feed keeps at the bundled date; for example,
     * root/hazards/chemicals/labels.pdf gets root/hazards/chemicals as its parent from the text
     * before the last slash.
     */
    private val unchanged = listOf("lockout.html", "emilie-near-miss.html", "chemicals/labels.pdf", "chemicals/sds-poster.png").map {
        val id = "root/hazards/$it"
        LocalFeed.item(id, it, bundled, listOf(id.substringBeforeLast('/')), topic = true)
    }
    private val feed = LocalFeed(
        mapOf(
            "en/index.json" to LocalFeed.feed(
                categories + unchanged + listOf(
                    LocalFeed.item("root/ppe/hard-hats.html", "Hard hats", newer, listOf("root/ppe"), "$mobile/hard-hats.html"),
                    LocalFeed.item("root/hazards/ladders.html", "Ladder safety", bundled, listOf("root/hazards"), "$mobile/ladders.html"),
                    // A topic without a mobile page is skipped; the topics after it still download.
                    LocalFeed.item("root/ppe/boots.html", "Safety boots", newer, listOf("root/ppe"), topic = true),
                    LocalFeed.item("root/ppe/gloves.html", "Work gloves", newer, listOf("root/ppe"), "$mobile/gloves.html"),
                    // Paths inside a sibling's path are still new children.
                    LocalFeed.item("root/ppe/gloves", "Glove sizes", newer, listOf("root/ppe"), topic = true),
                    LocalFeed.item("root/hazard", "Hazard reports", newer, listOf("root")),
                    LocalFeed.item("root/tools/../../../escape.html", "Escape", newer, listOf("root/tools"), "$mobile/gloves.html")
                )
            ),
            "en/mobile/hard-hats.html" to """<h1>Hard hats</h1><img src="/images/hard-hat-v2.png"><p>Fasten the chinstrap.</p><img src="/../../../outside.png">""",
            "en/mobile/ladders.html" to "<p>Changed without a newer date</p>",
            "en/mobile/gloves.html" to "<h1>Work gloves</h1><p>Cut-resistant gloves.</p>",
            "images/hard-hat-v2.png" to "png",
            "outside.png" to "png"
        )
    )
    private val cache = File(app.filesDir, "documents/en")

    /**
     * Stops the feed after every test, whether or not the test passed.
     */
    @After
    fun stopFeed() = feed.stop()

    /**
     * The first pause keeps the wait from passing before the update has set isUpdating, since a
     * check made too early would find no update running.
     */
    private fun waitForUpdateEnd() {
        Thread.sleep(300)
        waitFor { !DataSource.isUpdating }
        Thread.sleep(300)
    }

    @Test
    fun updateDownloadsNewerAndNewTopicsIndexesThemAndDeletesUnlistedOnes() {
        // Set before the launch so that the update started by the app reads this feed instead of
        // the default one.
        useStagingFeed(app)
        val main = launchApp().get()
        // The gloves page and the rewritten image both come late in the download, so the test
        // waits for both files before waiting for the end of the update.
        waitFor { File(cache, "root/ppe/gloves.html").isFile && File(cache, "images/hard-hat-v2.png").isFile }
        waitForUpdateEnd()

        val hardHats = File(cache, "root/ppe/hard-hats.html").readText()
        // The page sits two folders below the cache root, so /images/hard-hat-v2.png is rewritten
        // as ../../images/hard-hat-v2.png.
        assertTrue(hardHats.contains("chinstrap") && hardHats.contains("src=\"../../images/hard-hat-v2.png\""))
        assertFalse(File(cache, "root/hazards/ladders.html").readText().contains("Changed"))
        // This topic is bundled but missing from the feed's list, so the update deletes it.
        assertNull(DataSource().getTopic("root/ppe/hearing-protection.html"))
        // The feed lists ten topics, four unchanged and six others, and the data source ends with
        // exactly that many.
        assertEquals(10, DataSource().getAllTopics()!!.size)
        // Paths from the feed and its pages that leave the cache folder are refused.
        assertFalse(File(cache, "root/tools/../../../escape.html").exists())
        val refusals = ShadowLog.getLogsForTag(DataSource.TAG).map { it.msg }
        assertTrue(refusals.contains("Topic path outside of cache folder: root/tools/../../../escape.html"))
        assertTrue(refusals.contains("Asset path outside of cache folder: ../../../outside.png"))
        // root/tools appears only as a parent, so it exists as a category with no name and is not
        // fully populated.
        assertNotNull(DataSource().getCategory("root/tools")!!.takeIf { !it.isFullyPopulated && it.name == null })

        // The prefix chinst matches chinstrap, which appears only in the downloaded hard-hats
        // page.
        assertEquals(listOf("root/ppe/hard-hats.html"), indexSearch(app, DataSource.SearchField.TEXT, "chinst"))

        main.tapRow("Personal protective equipment")
        // The first row is the category title; below it the topics are sorted by name, including
        // boots, which has no mobile page, and root/ppe/gloves, whose path is a prefix of
        // gloves.html.
        assertEquals(listOf("Personal protective equipment", "Glove sizes", "Hard hats", "Safety boots", "Work gloves"), main.currentList().texts())
        // root/hazard is a prefix of root/hazards, yet it still becomes its own child of the root.
        assertTrue(DataSource().getRootCategory()!!.childCategories.any { it.name == "Hazard reports" })

        // Within a day a plain check does nothing; a forced one updates.
        feed.write(mapOf("en/index.json" to LocalFeed.feed(categories)))
        app.checkDataUpdates()
        waitForUpdateEnd()
        assertNotNull(DataSource().getTopic("root/ppe/gloves.html"))
        app.checkDataUpdates(true)
        waitFor { DataSource().getTopic("root/ppe/gloves.html") == null }
    }

    @Test
    fun failedRequestChangesNothing() {
        launchApp()
        useStagingFeed(app, "http://localhost/en/missing.json")
        val before = DataSource().getAllTopics()!!.map { it.path }
        DataSource().update(app)
        assertEquals(before, DataSource().getAllTopics()!!.map { it.path })
        assertEquals(7, before.size)
    }
}
