/*
 * Declares the search callback contract and DELAY, the 500 ms debounce wait.
 */
package ca.telvato.safework

import android.content.Context

internal const val DELAY = 500L

interface SearchHandler {
    fun search(context: Context, searchString: String, startHandler: () -> Unit, resultHandler: (List<String>) -> Unit)
}
