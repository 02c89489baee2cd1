package ca.telvato.safework

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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

/** Starts the app as the launcher does and returns the MainActivity that the loading screen opens. */
fun launchApp(language: String = "en", extras: Intent? = null): ActivityController<MainActivity> {
    Locale.setDefault(Locale(language))
    val loading = Robolectric.buildActivity(LoadingActivity::class.java, extras).setup()
    var next: Intent? = null
    waitFor { shadowOf(loading.get()).nextStartedActivity?.also { next = it } != null }
    return Robolectric.buildActivity(MainActivity::class.java, next).setup().also { settle() }
}

/** Lets the pager and lists lay out and the app's posted work run. */
fun settle() = waitFor { true }.also { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }

/** The texts shown by a view tree, in order. */
fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).map { getChildAt(it) }.filter { it.visibility == View.VISIBLE }.flatMap { it.texts() }
    else -> emptyList()
}

/** The list of the page the main pager shows. */
fun MainActivity.currentList(): RecyclerView {
    val fragments = supportFragmentManager.fragments.filterIsInstance<ItemListFragment>().filter { it.isResumed }
    return fragments.last().requireView().findViewById<RecyclerView>(R.id.itemList)!!.also {
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        it.layout(0, 0, 1080, 20000)
    }
}
