/*
 * Runs a debounced topic search: each call cancels any pending search and schedules a new one 500
 * ms later on one background thread. The scheduled task signals the start on the main looper,
 * searches titles and then text through a shared DataSource, and posts one merged list of topic
 * IDs back on the main looper.
 */
package ca.telvato.safework

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Class used to perform a search of the available content
 */
class AppSearchHandler : SearchHandler {

    // -------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------

    private val SEARCH_DELAY = 500L

    // -------------------------------------------------------------------------
    // Properties
    // -------------------------------------------------------------------------

    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single thread, so scheduled search tasks run one at a time.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()

    private var scheduledTask: ScheduledFuture<*>? = null
    var dataSource: DataSource? = null

    // -------------------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------------------

    /**
     * Perform a search
     * @param searchString The string / term to search for
     * @param startHandler Method to call when search starts
     * @param resultHandler Method to call with results from the searching
     */
    override fun search(
        context: Context,
        searchString: String,
        startHandler: () -> Unit,
        resultHandler: (List<String>) -> Unit
    ) {
        // cancel(false) drops a search still waiting out its delay but does not interrupt one
        // already running.
        scheduledTask?.cancel(false)

        scheduledTask = executor.schedule(Runnable {
            handler.post {
                startHandler()
            }

            if (dataSource == null) {
                // Created lazily on the executor thread by the first search and reused by later
                // ones.
                dataSource = DataSource()
            }

            dataSource?.searchTopics(
                context,
                DataSource.SearchField.TITLE,
                searchString
            ) { titleTopicIDs ->
                dataSource?.searchTopics(
                    context,
                    DataSource.SearchField.TEXT,
                    searchString
                ) { textTopicIDs ->
                    handler.post {
                        // Title matches come first, then the text matches that the title search
                        // did not find; e.g. titles [a, b] and text [b, c] give [a, b, c].
                        resultHandler(titleTopicIDs + textTopicIDs.filter { !titleTopicIDs.contains(it) })
                    }
                }
            }
        }, SEARCH_DELAY, TimeUnit.MILLISECONDS)
    }
}
