/*
 * A ListAdapter that shows PassengerListItems in the platform two-line list row. The title comes
 * from the item's label resource and the details line sits below it. Taps are reported through
 * onClick, and DiffUtil decides which rows to rebind when a new list is submitted.
 */
package sylavo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

internal class RideFilterType(
    private val onClick: (PassengerListItem) -> Unit,
) : ListAdapter<PassengerListItem, RideFilterType.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        /**
         * The Int overload of setText treats title as a string resource id.
         */
        holder.itemView.findViewById<TextView>(android.R.id.text1).setText(item.title)
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = item.details
        /**
         * Each bind replaces the listener, so a tap reports the item the row shows at that moment.
         */
        holder.itemView.setOnClickListener { onClick(item) }
    }

    private object Diff : DiffUtil.ItemCallback<PassengerListItem>() {
        /**
         * Same row only for the same passenger instance, matching replacePassenger's identity
         * rule, so a replaced passenger is animated as a new row.
         */
        override fun areItemsTheSame(oldItem: PassengerListItem, newItem: PassengerListItem) = oldItem.passenger === newItem.passenger
        /**
         * Data class equality compares only passenger, because title and details are getters.
         */
        override fun areContentsTheSame(oldItem: PassengerListItem, newItem: PassengerListItem) = oldItem == newItem
    }
}
