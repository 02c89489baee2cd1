/*
 * Finds and toggles a RecyclerView's fast scroller, taken to be the first item decoration whose
 * class name contains FastScroller.
 */
package ca.telvato.safework

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.getFastScroller() : RecyclerView.ItemDecoration? {
    for (i in 0 until this.itemDecorationCount) {
        val decoration = this.getItemDecorationAt(i)
        val className = decoration::class.java.name

        if (className.contains("FastScroller")) {
            return decoration
        }
    }

    return null
}

fun RecyclerView.setFastScrollerEnabled(fastScroller: RecyclerView.ItemDecoration, enabled: Boolean) {
    val oldFastScroller = this.getFastScroller()

    if (enabled) {
        if (oldFastScroller == null) {
            // Inserted at index 0 only when none is attached, so enabling twice adds one.
            this.addItemDecoration(fastScroller, 0)
        }
    } else {
        if (oldFastScroller != null) {
            // Removes whichever scroller is attached, not necessarily the one passed in.
            this.removeItemDecoration(oldFastScroller)
        }
    }
}
