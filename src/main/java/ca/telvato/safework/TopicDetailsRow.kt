/*
 * Binds one topic-list row: setting topic, sectionLetter or isSelected immediately writes that
 * value into the bound views or the row background. The topic setter reads isSearching to choose
 * between the full category path and the first parent category's name. So isSearching must be set
 * before topic, and changing it later leaves the category label stale until topic is assigned
 * again.
 */
package ca.telvato.safework

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import ca.telvato.safework.databinding.TopicDetailsRowBinding

class TopicDetailsRow(val binding: TopicDetailsRowBinding) : RecyclerView.ViewHolder(binding.root) {

    var isSearching: Boolean = false

    var topic: Topic? = null
        set(value) {
            field = value

            binding.topicLabel.text = value?.name

            binding.categoryLabel.text = if (isSearching) {
                value?.fullCategoryPath
            } else {
                // Outside a search only the nearest parent category is shown; the label is null
                // when the topic has no parent categories.
                value?.parentCategories?.firstOrNull()?.name
            }

            binding.favoritedIcon.visibility = if (value?.isFavorite == true) View.VISIBLE else View.GONE
        }

    var sectionLetter: String? = null
        set(value) {
            field = value

            binding.sectionLabel.text = sectionLetter

            // Empty string keeps the label's space, null removes it
            binding.sectionLabel.visibility = when {
                !sectionLetter.isNullOrEmpty() -> View.VISIBLE
                sectionLetter?.isEmpty() == true -> View.INVISIBLE
                else -> View.GONE
            }
        }

    var isSelected: Boolean = false
        set(value) {
            field = value

            // Each assignment reloads the drawable and replaces the whole row background, even
            // when the value has not changed.
            val background: Drawable? = when (value) {
                true -> ResourcesCompat.getDrawable(itemView.resources, R.drawable.item_row_selected_background, null)
                false -> ResourcesCompat.getDrawable(itemView.resources, R.drawable.item_row_background, null)
            }
            itemView.background = background
        }

}
