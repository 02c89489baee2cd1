package ca.telvato.safework

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.Locale

/** Runs the main looper until [condition] holds, while the app's background threads work. */
fun waitFor(timeoutMillis: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(20)
    }
}

/**
 * Starts the app as the launcher does, with the launcher activity that the manifest names (and the
 * [extras] of a notification, if any), and returns the MainActivity that the loading screen opens.
 */
fun launchApp(language: String = "en", extras: Intent? = null): ActivityController<MainActivity> {
    Locale.setDefault(Locale(language))
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.apply { extras?.let { putExtras(it) } }
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(launch.component!!.className) as Class<android.app.Activity>
    val loading = Robolectric.buildActivity(launcher, launch).setup()
    var next: Intent? = null
    waitFor { shadowOf(loading.get()).nextStartedActivity?.also { next = it } != null }
    return Robolectric.buildActivity(MainActivity::class.java, next).setup().also { settle() }
}

/** Lets the pager and lists lay out and animate, and the app's posted work run. */
fun settle() = repeat(3) {
    Thread.sleep(30)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
}

/** The texts shown by a view tree, in order. */
fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).map { getChildAt(it) }.filter { it.visibility == View.VISIBLE }.flatMap { it.texts() }
    else -> emptyList()
}

/** The list of the page the main pager shows. */
fun MainActivity.currentList(): RecyclerView {
    val fragments = supportFragmentManager.fragments.filterIsInstance<ItemListFragment>().filter { it.isResumed }
    return fragments.last().requireView().view<RecyclerView>(R.id.itemList).also {
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        it.layout(0, 0, 1080, 20000)
    }
}

fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!

fun <T : View> android.app.Activity.view(id: Int): T = findViewById<T>(id)!!

fun TextView.onTextChanged(block: (String) -> Unit) = addTextChangedListener(object : android.text.TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: android.text.Editable?) = block(s.toString())
})

/** Taps the row of the list that shows [text], as a person would. */
fun MainActivity.tapRow(text: String) {
    val row = currentList().let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.first { text in it.texts() }
    (row.findViewById<View>(R.id.nameButton) ?: row).performClick()
    settle()
}

fun MainActivity.currentTopic(): TopicFragment =
    supportFragmentManager.fragments.filterIsInstance<TopicFragment>().last { it.isResumed }

/** A menu inflated from [menuId], to drive menu items as the action bar would. */
fun menuOf(context: android.content.Context, menuId: Int): android.view.Menu =
    androidx.appcompat.widget.PopupMenu(context, View(context)).menu.also { android.view.MenuInflater(context).inflate(menuId, it) }

/**
 * A feed served from a folder on this machine by the feed server stand-in, on the default port (the app
 * fetches assets from the feed host's default port). [files] maps paths to their text.
 */
class LocalFeed(files: Map<String, String>) {
    private val folder = java.nio.file.Files.createTempDirectory("feed")
    private val server: feedserver.FeedServer

    init {
        write(files)
        server = feedserver.FeedServer(folder, 80).start()
    }

    fun write(files: Map<String, String>) = files.forEach { (path, text) ->
        folder.resolve(path).toFile().apply { parentFile.mkdirs() }.writeText(text)
    }

    fun stop() = server.stop()

    companion object {
        const val URL = "http://localhost/en/index.json"

        /** A feed item: a topic (with a web address, and a mobile [url] if given) or a category. */
        fun item(id: String, title: String, date: String, tags: List<String>, url: String? = null, topic: Boolean = url != null) =
            """{"id": "$id", "title": "$title", "summary": "About $title", "date_modified": "$date",""" +
                (if (url != null) """ "url": "$url",""" else "") +
                (if (topic) """ "external_url": "https://en.feed.example/en/$id/",""" else "") +
                """ "tags": [${tags.joinToString { "\"$it\"" }}]}"""

        fun feed(items: List<String>) = """{"version": "1", "title": "SafeWork", "items": [${items.joinToString(",\n")}]}"""
    }
}

/** Points the app at a local feed through the staging settings, as the hidden Settings page does. */
fun useStagingFeed(context: android.content.Context, url: String = LocalFeed.URL, enabled: Boolean = true) = Settings(context).run {
    englishStagingFeedURL = url
    isUsingStagingEnvironment = enabled
}

/** The topic identifiers that the app's index search of [field] gives for [text]. */
fun indexSearch(context: android.content.Context, field: DataSource.SearchField, text: String): List<String> {
    var found: List<String>? = null
    DataSource().searchTopics(context, field, text) { found = it }
    waitFor { found != null }
    return found!!
}
