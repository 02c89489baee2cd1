/*
 * Tests search both through the list screen and through DataSource directly. The screen test types
 * into the search field, switches between the relevance, title and category scopes, and waits on
 * the shown names because results arrive from background work; it also checks that the fallback
 * timer's thread ends. The remaining tests call indexSearch for the word-prefix index of one
 * field, searchTopics for the object store search, and check HTML reduced to text.
 */
package ca.telvato.safework

import android.widget.EditText
import android.widget.RadioButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val app = RuntimeEnvironment.getApplication() as App

    /** The topic names the list shows (each search row shows a name, then its category path). */
    private fun MainActivity.shownTopics() = currentList().texts().filterIndexed { index, _ -> index % 2 == 0 }

    /** Threads of scheduled executors that are waiting for work. */
    private fun timerThreads() = Thread.getAllStackTraces().filterValues { stack -> stack.any { it.className.endsWith("DelayedWorkQueue") } }.keys

    /**
     * Unlike settle, this keeps idling the main looper for real wall-clock time, so background
     * timers can fire and finish.
     */
    private fun idleFor(millis: Long) = (System.currentTimeMillis() + millis).let { end -> waitFor { System.currentTimeMillis() > end } }

    @Test
    fun searchListsTitleAndTextMatchesInEachScopeAndClosingRestoresTheList() {
        val main = launchApp().get()
        val list = main.supportFragmentManager.fragments.filterIsInstance<ItemListFragment>().single()
        val menu = menuOf(main, R.menu.item_list_menu)
        list.onOptionsItemSelected(menu.findItem(R.id.searchItem))
        settle()

        val field = main.view<EditText>(R.id.searchField)
        field.setText("lad")
        // Ladder safety's summary matches, Hard hats only by a link in its text.
        waitFor { main.shownTopics() == listOf("Ladder safety", "Hard hats") }
        main.view<RadioButton>(R.id.searchScopeTitleButton).performClick()
        settle()
        // Switching to the title scope reorders the same two results by name.
        assertEquals(listOf("Hard hats", "Ladder safety"), main.shownTopics())

        idleFor(1500)
        // The threads present before the new search are recorded, so only threads that this search
        // starts are counted.
        val timers = timerThreads()
        field.setText("before")
        main.view<RadioButton>(R.id.searchScopeRelevanceButton).performClick()
        waitFor { main.shownTopics() == listOf("5 steps to lock out a machine", "Hard hats") }
        // The search's one-second fallback timer leaves no thread behind.
        idleFor(1500)
        // After 1.5 seconds more, the set difference must be empty.
        assertEquals(setOf<Thread>(), timerThreads() - timers)
        main.view<RadioButton>(R.id.searchScopeCategoryButton).performClick()
        settle()
        // The category scope puts Hard hats first, its category Personal protective equipment
        // sorting before Workplace hazards.
        assertEquals(listOf("Hard hats", "5 steps to lock out a machine"), main.shownTopics())

        // Choosing the search item again closes search, and the root list comes back.
        list.onOptionsItemSelected(menu.findItem(R.id.searchItem))
        settle()
        assertEquals(listOf("Personal protective equipment", "Workplace hazards"), main.currentList().texts())
    }

    @Test
    fun indexSearchMatchesWordPrefixesOfOneFieldAndNothingForAnEmptyTerm() {
        launchApp()
        fun search(field: DataSource.SearchField, text: String) = indexSearch(app, field, text)
        // Matching ignores case and needs a word prefix: earp finds the hearing topic, but
        // arplugs, which starts mid-word, finds nothing, and an empty term gives no results.
        assertEquals(listOf("root/hazards/ladders.html"), search(DataSource.SearchField.TITLE, "LADD"))
        assertEquals(listOf("root/ppe/hearing-protection.html"), search(DataSource.SearchField.TEXT, "earp"))
        assertEquals(listOf<String>(), search(DataSource.SearchField.TEXT, "arplugs"))
        assertEquals(listOf<String>(), search(DataSource.SearchField.TITLE, ""))
    }

    @Test
    fun objectStoreSearchPutsOwnNameMatchesFirstThenTopicsOfMatchingCategoriesOnce() {
        launchApp()
        assertEquals(
            listOf("root/hazards/chemicals/labels.pdf", "root/hazards/chemicals/sds-poster.png"),
            DataSource().searchTopics("CHEMICAL")
        )
    }

    @Test
    fun htmlIsReducedToItsTextForTheIndex() {
        // Block tags become a line break between their texts.
        assertEquals("Wear it\nalways", "<h1>Wear it</h1><p>always</p>".removedHTML().trim())
    }
}
