/*
 * Shows failed-payment rows in a RecyclerView. submitItems stores a copy of the list and redraws
 * everything, and bindItem fills each row from its FailedPaymentListItem. Tapping a row passes
 * that item's CountryInfo to the callback given at construction.
 */
package failedpayment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import databinding.FailedPaymentItemBinding
import java.util.LinkedList
import viewutil.setUiText
import app.util3.setVisible

class FailedPaymentListAdapter(
    private val onClickEvent: (CountryInfo) -> Unit
) : RecyclerView.Adapter<FailedPaymentListAdapter.ViewHolder>() {

    class ViewHolder(val binding: FailedPaymentItemBinding) : RecyclerView.ViewHolder(binding.root)

    private var items: List<FailedPaymentListItem> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = FailedPaymentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Subtitles beyond the fourth are dropped. With two subtitles, poll returns null for slots 3
     * and 4, and bindText hides them.
     */
    fun bindItem(holder: ViewHolder, position: Int) {
        val listItem = items[position]

        // The listener is set again on each bind, so a recycled view reports the item now at its
        // position.
        holder.itemView.setOnClickListener { v -> onItemClicked(listItem, v) }
        holder.binding.headline.setUiText(listItem.headline)

        // The four subtitle slots take the subtitles in order; unused slots are hidden
        val subtitles = LinkedList(listItem.subtitles)
        holder.binding.subtitle1.bindText(subtitles.poll())
        holder.binding.subtitle2.bindText(subtitles.poll())
        holder.binding.subtitle3.bindText(subtitles.poll())
        holder.binding.subtitle4.bindText(subtitles.poll())

        // The more button is hidden on every bind.
        holder.binding.moreButton.setVisible(false)
    }

    private fun onItemClicked(
        listItem: FailedPaymentListItem,
        v: View?
    ) {
        onClickEvent(listItem.itemClickEvent)
    }

    /**
     * Null hides the view, but the text is still assigned, which clears any value left over from a
     * recycled row.
     */
    private fun TextView.bindText(text: CharSequence?) {
        this.setVisible(text != null)
        this.text = text
    }

    fun submitItems(newItems: List<FailedPaymentListItem>) {
        // Keeps a copy, so later changes to the caller's list do not reach the adapter.
        items = newItems.toList()
        // Redraws the whole list, with no diffing.
        notifyDataSetChanged()
    }
}
