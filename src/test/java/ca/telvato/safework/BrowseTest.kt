/*
 * Exercises browsing the main list against the bundled English content: walking into categories,
 * the three sort modes and favourites. Each test starts from launchApp, moves by tapping rows with
 * tapRow as a user would, and reads the screen through currentList().texts(), so each expected
 * list follows the visible text order of the rows. Pager pages stack as categories open, and back
 * removes the last one. Favouriting goes through the topic page's menu and is confirmed in the
 * store through DataSource before the UI is checked, because the write completes in the
 * background.
 */
package ca.telvato.safework

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun categoryPageShowsHeaderChildrenSortedAndBackStepsOnePage() {
        val main = launchApp().get()
        main.tapRow("Workplace hazards")
        // The category page starts with its own header, then lists its children ordered by name
        // whatever their kind, so Émilie sorts with the E names, before Ladder; the 2 shown with
        // Chemical safety matches the two children listed after the next tap.
        assertEquals(
            listOf("Workplace hazards", "5 steps to lock out a machine", "Chemical safety", "2", "Émilie's story: a near miss", "Ladder safety"),
            main.currentList().texts()
        )
        main.tapRow("Chemical safety")
        assertEquals(listOf("Chemical safety", "Chemical labels", "Safety data sheet poster"), main.currentList().texts())

        val pager = main.view<ViewPager2>(R.id.navigationPager)
        // Back drops the Chemical safety page: the pager goes from three pages (root, Workplace
        // hazards, Chemical safety) to two and shows index 1.
        main.onBackPressed()
        settle()
        assertEquals(1, pager.currentItem)
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals("Workplace hazards", main.currentList().texts().first())
    }

    @Test
    fun alphabeticalListHasSectionLettersParentsAndFastScrollAndIsRemembered() {
        val main = launchApp().get()
        main.view<RadioButton>(R.id.sortAlphabeticalButton).performClick()
        settle()
        val list = main.currentList()
        // Alphabetical mode flattens every topic into sections headed by a first letter, with
        // names that start with a digit under # and Émilie under E; each topic is followed by its
        // parent path joined with an arrow, and H holds two topics under one letter row.
        assertEquals(
            listOf(
                "#", "5 steps to lock out a machine", "Workplace hazards",
                "C", "Chemical labels", "Workplace hazards \u279e Chemical safety",
                "E", "Émilie's story: a near miss", "Workplace hazards",
                "H", "Hard hats", "Personal protective equipment",
                "Hearing protection", "Personal protective equipment",
                "L", "Ladder safety", "Workplace hazards",
                "S", "Safety data sheet poster", "Workplace hazards \u279e Chemical safety"
            ),
            list.texts()
        )
        assertNotNull(list.getFastScroller())
        // The chosen sort is stored, so a second MainActivity built afterwards restores the
        // alphabetical radio button.
        assertEquals(Settings.Sort.ALPHABETICAL, Settings(app).lastSelectedSort)

        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        assertEquals(R.id.sortAlphabeticalButton, again.view<RadioGroup>(R.id.sortButtons).checkedRadioButtonId)

        main.view<RadioButton>(R.id.sortHierarchicalButton).performClick()
        settle()
        // Only the alphabetical list gets a fast scroller; going back to hierarchical removes it.
        assertNull(main.currentList().getFastScroller())
    }

    @Test
    fun favoriteItemMarksTheTopicForTheFavoritesListAndUnmarksIt() {
        val main = launchApp().get()
        main.tapRow("Personal protective equipment")
        main.tapRow("Hard hats")
        val topicPage = main.currentTopic()
        val menu = menuOf(main, R.menu.topic_menu)
        // The menu is built again before each check because onPrepareOptionsMenu sets the
        // favourite icon from the topic's stored state.
        topicPage.onCreateOptionsMenu(menu, main.menuInflater)
        topicPage.onOptionsItemSelected(menu.findItem(R.id.favoriteItem))
        // The favourite flag is written to the store in the background, so the test waits for it
        // before checking the icon.
        waitFor { DataSource().getTopic("root/ppe/hard-hats.html")!!.isFavorite }
        topicPage.onCreateOptionsMenu(menu, main.menuInflater)
        topicPage.onPrepareOptionsMenu(menu)
        assertEquals(R.drawable.favorite_on_icon, shadowOf(menu.findItem(R.id.favoriteItem).icon).createdFromResId)

        // Two backs lead from Hard hats to the root page, where the favourites sort lists the
        // topic followed by its parent.
        main.onBackPressed()
        settle()
        main.onBackPressed()
        settle()
        main.view<RadioButton>(R.id.sortFavoritesButton).performClick()
        settle()
        assertEquals(listOf("Hard hats", "Personal protective equipment"), main.currentList().texts())

        main.tapRow("Hard hats")
        val favoritePage = main.currentTopic()
        favoritePage.onCreateOptionsMenu(menu, main.menuInflater)
        favoritePage.onOptionsItemSelected(menu.findItem(R.id.favoriteItem))
        // The topic is unfavourited from the favourites list itself; after back, the list is empty
        // and the store no longer returns Hard hats.
        waitFor { !DataSource().getTopic("root/ppe/hard-hats.html")!!.isFavorite }
        favoritePage.onCreateOptionsMenu(menu, main.menuInflater)
        favoritePage.onPrepareOptionsMenu(menu)
        assertEquals(R.drawable.favorite_off_icon, shadowOf(menu.findItem(R.id.favoriteItem).icon).createdFromResId)
        main.onBackPressed()
        settle()
        assertTrue(main.currentList().texts().isEmpty())
        assertFalse(DataSource().getFavoriteTopics()!!.any { it.name == "Hard hats" })
    }
}
