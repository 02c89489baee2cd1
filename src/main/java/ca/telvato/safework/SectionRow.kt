/*
 * Holds a section header row; assigning category shows its name on the name button, or clears it
 * when null.
 */
package ca.telvato.safework

import androidx.recyclerview.widget.RecyclerView
import ca.telvato.safework.databinding.SectionRowBinding

class SectionRow(val binding: SectionRowBinding) : RecyclerView.ViewHolder(binding.root) {
    var category:Category? = null
        set(value) {
            field = value
            binding.nameButton.text = value?.name
        }
}
