/*
 * Shows credit card rows in a RecyclerView, each with a label, a sublabel, an icon and a delete
 * button. setItems swaps in the whole list, and onBindViewHolder fills each row from its
 * CreditCardItem, including a screen-reader description and hint. When deletion is enabled,
 * tapping delete opens a confirmation dialog, and only the positive button runs the item's delete
 * callback. Click, confirm and cancel are each logged as tracking events.
 */
package creditcards

import text.UiText
import strings.StringRes
import dialog.AlertDialogBuilder
import resources.Strings
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.tracking.events.DeleteCancelledEvent
import app.tracking.events.DeleteClickedEvent
import app.tracking.events.DeleteConfirmedEvent
import app.util3.bindText
import viewutils.setAccessibilityHint
import viewutils.setDescription
import databinding.ItemCreditCardBinding
import tracking.logEvent

class CardItemsAdapter : RecyclerView.Adapter<CreditCardViewHolder>() {

    private var items: List<CreditCardItem> = listOf()

    /**
     * Keeps the caller's list as given with no diffing, so notifyDataSetChanged rebinds every
     * visible row.
     */
    fun setItems(data: List<CreditCardItem>) {
        items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreditCardViewHolder {
        val binding = ItemCreditCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CreditCardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CreditCardViewHolder, position: Int) {
        val item = items[position]

        holder.binding.textView.bindText(item.text)
        holder.binding.subTextView.bindText(item.subText)

        // Screen readers get label and sublabel joined by a comma: text "A" and subText "B" read
        // as "A, B".
        holder.itemView.setDescription(UiText.fromFormat("%s, %s", item.text, item.subText))
        holder.itemView.setAccessibilityHint(StringRes.cardDescription)

        holder.binding.deleteButton.isEnabled = item.isDeleteEnabled
        holder.binding.icon.setImageResource(item.iconRes)

        // Both branches set the listener because holders are recycled; without the null branch, a
        // row reused for a card that cannot be deleted would keep the previous card's handler.
        if (item.isDeleteEnabled) {
            holder.binding.deleteButton.setOnClickListener {
                logEvent(DeleteClickedEvent)
                AlertDialogBuilder(it.context)
                    .setTitle(Strings.deleteCardTitle)
                    .setMessage(it.context.getString(Strings.deleteCardMessage, item.text.resolve(it.context)))
                    .setPositiveButton(StringRes.delete) { _, _ ->
                        logEvent(DeleteConfirmedEvent)
                        // The adapter does not remove the row itself; the list changes only when
                        // setItems is called again with new data.
                        item.onDeleteClicked.invoke()
                    }
                    .setNegativeButton(StringRes.cancel) { dialog, _ ->
                        logEvent(DeleteCancelledEvent)
                        dialog.dismiss()
                    }
                    .show()
            }
        } else {
            holder.binding.deleteButton.setOnClickListener(null)
        }
    }
}
