package ca.telvato.safework

import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import ca.telvato.safework.databinding.CategoryRowBinding

/**
 * Handles the view generation for the displaying of a `Category` object
 * which is intended to be seen as item in a list. It shows the category
 * name and how many topics/categories are within it
 */
class CategoryRow (
    val binding: CategoryRowBinding
) : RecyclerView.ViewHolder(binding.root) {

    // -------------------------------------------------------------------------
    // Properties
    // -------------------------------------------------------------------------

    var category : Category? = null
        set(value) {
            // Rebinding on every set stops a recycled row from keeping a previous category's name
            // and count.
            field = value

            // Hide the icon view
            binding.iconView.visibility = View.GONE

            binding.nameLabel.text = value?.name
            // The count covers both child categories and child topics.
            binding.countLabel.text = value?.childCount.toString()
        }

    var isSelected : Boolean = false
        set(value) {
            field = value
            // The background is replaced on every set, so a recycled row shows whatever selection
            // state was last assigned to it.
            itemView.background = if (value) {
                ResourcesCompat.getDrawable(
                    itemView.resources,
                    R.drawable.item_row_selected_background,
                    null
                )
            } else {
                ResourcesCompat.getDrawable(
                    itemView.resources,
                    R.drawable.item_row_background,
                    null
                )
            }
        }
}
