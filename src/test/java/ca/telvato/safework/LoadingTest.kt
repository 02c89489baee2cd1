/*
 * Checks LoadingActivity, which parses the bundled feed, caches topic files and images under
 * filesDir, migrates favourites and updates the search index before opening MainActivity. The load
 * helper attaches a text watcher to the progress label, so each step label is recorded in order.
 * It stops waiting either when the next activity is started or when the spinner is hidden after
 * the label has changed more than once, which is how a failed load ends. The last build number
 * loaded for each language, kept in Settings, decides whether a later start skips the work.
 */
package ca.telvato.safework

import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LoadingTest {
    private val app = RuntimeEnvironment.getApplication() as App

    /** Starts the loading screen and records its progress labels until it opens the next screen. */
    private fun load(language: String): Pair<LoadingActivity, List<String>> {
        Locale.setDefault(Locale(language))
        val controller = Robolectric.buildActivity(LoadingActivity::class.java).create()
        val loading = controller.get()
        val labels = mutableListOf<String>()
        // The watcher goes on after create, when the view exists, and before start, so the first
        // progress label is caught.
        loading.view<TextView>(R.id.progress_label).onTextChanged { labels.add(it) }
        controller.start().resume().visible()
        // Ends on either outcome: a started activity for success, or a hidden spinner after at
        // least two labels for failure, as the German test expects.
        waitFor {
            shadowOf(loading).peekNextStartedActivity() != null ||
                labels.size > 1 && loading.view<View>(R.id.progress_spinner).visibility == View.GONE
        }
        return loading to labels
    }

    @Test
    fun firstLoadStoresTheFeedCopiesTopicsAndOpensTheRoot() {
        val (loading, labels) = load("en")
        assertEquals(
            listOf(
                R.string.loading_progress_parsing_topics_label, R.string.loading_progress_loading_content_label,
                R.string.loading_progress_caching_images_label,
                // No build number stored is how version 1 left it, so a first load also looks for its favourites.
                R.string.loading_progress_migrating_favorites_label, R.string.loading_progress_updating_search_index_label
            ).map { app.getString(it) },
            labels
        )
        assertEquals(MainActivity::class.java.name, shadowOf(loading).nextStartedActivity.component?.className)
        // The loading screen closes, so back from the main screen leaves the app.
        assertTrue(loading.isFinishing)
        assertEquals(45, Settings(app).getLastBuildNumberLoaded("en"))

        val cache = File(app.filesDir, "documents/en")
        // Cached HTML has its asset links rewritten relative to the topic folder: hard-hats.html
        // sits two folders below documents/en, so images/hard-hat.png becomes
        // ../../images/hard-hat.png.
        assertTrue(File(cache, "root/ppe/hard-hats.html").readText().contains("src=\"../../images/hard-hat.png\""))
        assertTrue(File(cache, "images/hard-hat.png").isFile)
        // A PDF topic is copied as the file itself.
        assertTrue(File(cache, "root/hazards/chemicals/labels.pdf").readText().startsWith("%PDF-"))

        val root = DataSource().getRootCategory()!!
        assertEquals(listOf("Personal protective equipment", "Workplace hazards"), root.childCategories.map { it.name })
        // Seven topics in all: five under Workplace hazards, counting its Chemical safety
        // subcategory, and two under Personal protective equipment.
        assertEquals(7, DataSource().getAllTopics()!!.size)
    }

    @Test
    fun frenchLoadShowsFrenchRootSections() {
        val main = launchApp("fr").get()
        assertEquals(listOf("Dangers au travail", "Équipement de protection individuelle"), main.currentList().texts())
    }

    @Test
    fun languageWithoutBundledContentShowsTheError() {
        // No content is bundled for German, so no next activity starts, the label shows something
        // other than the first step, and the spinner is hidden.
        val (loading, _) = load("de")
        assertNull(shadowOf(loading).nextStartedActivity)
        val label = loading.view<TextView>(R.id.progress_label).text.toString()
        assertTrue(label.isNotEmpty() && label != app.getString(R.string.loading_progress_parsing_topics_label))
        assertEquals(View.GONE, loading.view<View>(R.id.progress_spinner).visibility)
    }

    @Test
    fun secondStartWithCurrentBuildSkipsTheLoad() {
        load("en")
        // A new process starts with nothing loaded.
        DataSource::class.java.getDeclaredField("isLoaded").apply { isAccessible = true }.setBoolean(null, false)
        val (loading, labels) = load("en")
        assertTrue(labels.isEmpty())
        // A skipped load still marks the data source as loaded.
        assertTrue(DataSource.isLoaded)
        assertEquals(MainActivity::class.java.name, shadowOf(loading).nextStartedActivity.component?.className)
    }

    @Test
    fun loadingScreenStartedAgainOpensTheMainScreenOnce() {
        val (first, _) = load("en")
        // Clears the first load's start so that only the second controller's intents are counted.
        shadowOf(first).clearNextStartedActivities()
        val controller = Robolectric.buildActivity(LoadingActivity::class.java).setup()
        // The restart runs onStart again; the count of one shows that it does not start
        // MainActivity a second time, and the sleep gives any second start time to be issued.
        controller.pause().stop().restart()
        Thread.sleep(300)
        waitFor { shadowOf(controller.get()).peekNextStartedActivity() != null }
        settle()
        assertEquals(1, generateSequence { shadowOf(controller.get()).nextStartedActivity }.count())
    }

    @Test
    fun favoritesOfVersionOneAreKept() {
        // A stored build number below the current 45, together with a favourite Topic whose path
        // lacks the root/ prefix, makes the load run the migration step and carry the favourite
        // over to root/ppe/hard-hats.html.
        Settings(app).setLastBuildNumberLoaded("en", 18)
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.createObject(Topic::class.java).apply {
                language = "en"
                path = "ppe/hard-hats.html"
                isFavorite = true
            }
        }
        val (_, labels) = load("en")
        assertTrue(labels.contains(app.getString(R.string.loading_progress_migrating_favorites_label)))
        waitFor { DataSource().getFavoriteTopics()!!.isNotEmpty() }
        assertEquals(listOf("root/ppe/hard-hats.html"), DataSource().getFavoriteTopics()!!.map { it.path })
    }
}
