/*
 * Holds one RecyclerView row whose root view comes from the SEPA item binding.
 */
package app.sepa

import androidx.recyclerview.widget.RecyclerView
import databinding.SepaItemBinding as SepaBinding

class SepaViewHolder(
    val binding: SepaBinding,
) : RecyclerView.ViewHolder(binding.root)
