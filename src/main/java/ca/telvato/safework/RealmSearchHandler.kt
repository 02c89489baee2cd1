/*
 * Debounces search queries: each call cancels the pending search and schedules a new one DELAY
 * milliseconds later on a single background thread, posting start and result callbacks to the main
 * thread.
 */
package ca.telvato.safework

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class RealmSearchHandler: SearchHandler {
    private val handler: Handler
    private val executor: ScheduledExecutorService
    private var scheduledTask : ScheduledFuture<*>? = null

    init {
        handler = Handler(Looper.getMainLooper())
        executor = Executors.newSingleThreadScheduledExecutor()
    }

    override fun search(context: Context, searchString: String, startHandler: () -> Unit, resultHandler: (List<String>) -> Unit) {
        // Debounce: a new query cancels the pending one
        scheduledTask?.cancel(false)

        // An empty query only cancels the pending search; neither callback runs.
        if (searchString.isEmpty()) {
            return
        }

        scheduledTask = executor.schedule({
            handler.post {
                startHandler()
            }

            // A search already running is not interrupted by cancel(false), so its results still
            // reach resultHandler.
            val topicResults = DataSource().searchTopics(searchString)

            handler.post {
                resultHandler(topicResults)
            }
        }, DELAY, TimeUnit.MILLISECONDS)
    }
}
