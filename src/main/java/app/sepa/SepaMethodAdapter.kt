/*
 * Shows each SepaItem as a row with its text and action icon, where tapping either the icon or the
 * row runs that item's onActionClicked.
 */
package app.sepa

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.SepaItemBinding
import strings.StringRes
import app.util3.TextChanges
import app.util3.ViewUtils

internal class SepaMethodAdapter : RecyclerView.Adapter<SepaViewHolder>() {
    private var items: List<SepaItem> = emptyList()

    fun submitItems(newItems: List<SepaItem>) {
        items = newItems
        // Rebinds every row on each submit, with no diffing, so positions and contents are
        // refreshed all at once.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SepaViewHolder {
        return SepaViewHolder(
            SepaItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SepaViewHolder, position: Int) {
        bindItem(holder, position)
    }

    private fun bindItem(holder: SepaViewHolder, position: Int) {
        val item = items[position]
        TextChanges.bindText(holder.binding.textView, item.text)
        holder.binding.imageView.setImageResource(item.actionIcon)
        // One listener serves both the icon and the row, and it is rebuilt on each bind so a
        // recycled holder calls its current item's callback.
        val onClickListener = View.OnClickListener { item.onActionClicked() }
        holder.binding.imageView.setOnClickListener(onClickListener)
        holder.itemView.setOnClickListener(onClickListener)
        // Every row gets the same description string, not one built from item.text.
        ViewUtils.setContentDescription(holder.itemView, StringRes.sepaItemDescription)
    }
}
