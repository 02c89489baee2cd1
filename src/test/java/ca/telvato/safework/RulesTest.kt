/*
 * Collects unit checks of rules that sit below the screens: layout bindings, Settings defaults and
 * per-language build numbers, the choice of feed URL, mapping links to topics, asset path
 * rewriting, the child lists of Category and de-duplication of search results. Most tests call one
 * type directly; the link test first runs launchApp so the store holds the bundled topics. Realm
 * objects are created inside executeTransaction because Realm requires writes to happen within a
 * transaction.
 */
package ca.telvato.safework

import android.net.Uri
import androidx.preference.PreferenceManager
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        // Inflating with the app theme lets themed attributes in each layout resolve; each binding
        // class is found by name and its static inflate is called by reflection, so a layout
        // without its binding fails here.
        val context = android.view.ContextThemeWrapper(app, R.style.Theme_TELVATOSafeWork)
        val inflater = android.view.LayoutInflater.from(context)
        val bindings = listOf(
            "AboutActivity", "AboutFragment", "CategoryHeaderRow", "CategoryRow", "ItemListFragment", "LoadingActivity",
            "MainActivity", "SectionRow", "SettingsActivity", "TopicDetailsRow", "TopicFragment", "TopicRow"
        )
        for (name in bindings) {
            val binding = Class.forName("ca.telvato.safework.databinding.${name}Binding")
                .getMethod("inflate", android.view.LayoutInflater::class.java).invoke(null, inflater)
            assertNotNull(name, (binding as androidx.viewbinding.ViewBinding).root)
        }
    }

    @Test
    fun settingsFallBackToDefaultsAndKeepBuildNumbersPerLanguage() {
        val settings = Settings(app)
        assertEquals(app.getString(R.string.setting_english_staging_feed_url_default), settings.englishStagingFeedURL)
        settings.frenchStagingFeedURL = "http://localhost/fr/index.json"
        assertEquals("http://localhost/fr/index.json", settings.frenchStagingFeedURL)

        // An unknown stored sort name falls back to hierarchical rather than failing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lastSelectedSort", "BY_COLOUR").commit()
        assertEquals(Settings.Sort.HIERARCHICAL, settings.lastSelectedSort)

        settings.setLastBuildNumberLoaded("en", 45)
        assertEquals(45, settings.getLastBuildNumberLoaded("en"))
        // A language with nothing stored reads 0.
        assertEquals(0, settings.getLastBuildNumberLoaded("fr"))
    }

    @Test
    fun environmentTakesTheFeedOfTheLanguageFromProductionOrStaging() {
        Locale.setDefault(Locale.FRENCH)
        // The production feed URL follows the default locale; turning staging on replaces it with
        // the English staging URL.
        assertEquals("https://fr.feed.example/api/content-app/v3", Environment.current(app).feedURL.toString())
        Locale.setDefault(Locale.ENGLISH)
        assertEquals("https://en.feed.example/api/content-app/v3", Environment.current(app).feedURL.toString())
        useStagingFeed(app)
        assertEquals(LocalFeed.URL, Environment.current(app).feedURL.toString())
    }

    @Test
    fun onlyHttpsLinksOfTheFeedHostUnderRootMapToTopics() {
        launchApp()
        val dataSource = DataSource()
        // Only the first link maps: plain http, another host, or a path not under root/ all give
        // null, and the trailing folder slash maps to ladders.html.
        fun topic(url: String) = dataSource.getTopic(Uri.parse(url), app)?.path
        assertEquals("root/hazards/ladders.html", topic("https://en.feed.example/en/root/hazards/ladders/"))
        assertNull(topic("http://en.feed.example/en/root/hazards/ladders/"))
        assertNull(topic("https://example.com/en/root/hazards/ladders/"))
        assertNull(topic("https://en.feed.example/en/hazards/ladders/"))
    }

    @Test
    fun pageAssetsAreFoundAndLinkedRelativeToTheTopicFolder() {
        val html = """<img alt="a" src="/images/a.png"><img src="https://cdn.example/b.png"><script src="js/app.js"></script><link rel="stylesheet" href="/css/s.css">"""
        // Only local paths are collected, without their leading slash, and the https image is left
        // out; with a depth of 2, each local path gets ../../ in front, and root-relative ones
        // lose their slash.
        assertEquals(setOf("images/a.png", "js/app.js", "css/s.css"), html.assetPaths())
        assertEquals(
            """<img alt="a" src="../../images/a.png"><img src="https://cdn.example/b.png"><script src="../../js/app.js"></script><link rel="stylesheet" href="../../css/s.css">""",
            html.makingAssetPathsRelative(2)
        )
    }

    @Test
    fun categoryAddsEachPathOnceToTheListOfItsKind() {
        Realm.getDefaultInstance().executeTransaction { realm ->
            val category = realm.createObject(Category::class.java)
            val topic = realm.createObject(Topic::class.java).apply { path = "root/ppe/boots.html" }
            val child = realm.createObject(Category::class.java).apply { path = "root/ppe/feet" }
            // The second Topic has the same path as the first and is not added; the Category goes
            // to childCategories; the Topic without a path is not added either. Adding also
            // records the category as the topic's parent.
            category.addItem(topic)
            category.addItem(realm.createObject(Topic::class.java).apply { path = "root/ppe/boots.html" })
            category.addItem(child)
            category.addItem(realm.createObject(Topic::class.java))
            assertEquals(listOf(topic), category.childTopics.toList())
            assertEquals(listOf(child), category.childCategories.toList())
            assertEquals(listOf(category), topic.parentCategories!!.toList())
        }
    }

    @Test
    fun searchResultsDropTopicsAlreadyFound() {
        val topics = listOf("a", "b", "c").map { Topic(identifier = it, name = it) }
        val results = SearchItemListViewModel(DataSource())
        // The overlapping batches a,b and then b,c give a,b,c: b is kept once, in the position
        // where it was first found.
        results.addTopics(topics.take(2))
        results.addTopics(topics.drop(1))
        assertEquals(listOf("a", "b", "c"), (0 until results.getItemCount(0)).map { results.getItem(it).name })
    }
}
