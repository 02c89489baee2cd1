package ca.telvato.safework

import androidx.recyclerview.widget.RecyclerView
import ca.telvato.safework.databinding.CategoryHeaderRowBinding

/**
 * Handles the view generation for the displaying of a `Category` object
 * which is intended to be used in a list as a section. Its only piece
 * of content is the category name as a header.
 */
class CategoryHeaderRow (
    val binding: CategoryHeaderRowBinding
) : RecyclerView.ViewHolder(binding.root) {

    // -------------------------------------------------------------------------
    // Properties
    // -------------------------------------------------------------------------

    var category : Category? = null
        set(value) {
            field = value
            // Rebinds the header on every set, so a null category clears the label.
            binding.label.text = value?.name
        }
}
