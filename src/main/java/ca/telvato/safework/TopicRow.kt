/*
 * Binds one plain topic row: setting topic writes the topic's name and favorite marker into the
 * bound views, and setting isSelected swaps the row background between the selected and the normal
 * drawable. Unlike TopicDetailsRow, it shows no category or section label.
 */
package ca.telvato.safework

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import ca.telvato.safework.databinding.TopicRowBinding

class TopicRow(val binding: TopicRowBinding) : RecyclerView.ViewHolder(binding.root) {
    var topic: Topic? = null
        set(value) {
            field = value
            binding.nameLabel.text = field?.name
            binding.favoritedIcon.visibility = if (field?.isFavorite == true) View.VISIBLE else View.GONE
        }

    var isSelected: Boolean = false
        set(value) {
            field = value
            val background: Drawable? = when (isSelected) {
                true -> ResourcesCompat.getDrawable(itemView.resources, R.drawable.item_row_selected_background, null)
                false -> ResourcesCompat.getDrawable(itemView.resources, R.drawable.item_row_background, null)
            }
            itemView.background = background
        }

}
