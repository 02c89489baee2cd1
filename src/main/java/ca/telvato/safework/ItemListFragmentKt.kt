@file:JvmName("ItemListFragmentKt")

package ca.telvato.safework

import androidx.recyclerview.widget.RecyclerView

/**
 * Linear scan using equals; returns false when no decorations are attached.
 */
fun RecyclerView.containsItemDecoration(decoration: RecyclerView.ItemDecoration): Boolean {
    for (i in 0 until itemDecorationCount) {
        if (getItemDecorationAt(i) == decoration) {
            return true
        }
    }

    return false
}
