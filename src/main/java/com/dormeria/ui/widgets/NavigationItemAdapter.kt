/*
 * Binds a fixed list of navigation entries to RecyclerView rows and reports row clicks to the
 * supplied callback. Hidden entries stay in the list and keep their position; they get a separate
 * view type whose rows are created with zero height.
 */
package com.dormeria.ui.widgets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import databinding.NavigationItemBinding
import extensions.setAccessibilityClickLabel
import resources.Strings
import navigation.ItemViewHolder
import navigation.NavigationItemId

internal class NavigationItemAdapter(
    private val items: List<NavigationViewItem>,
    private val onNavigationItemClickListener: (item: NavigationViewItem) -> Unit
) : RecyclerView.Adapter<ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = NavigationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Height is set only here, never while binding, so a holder made for one visibility must
        // not be reused for the other; the separate view types ensure this.
        if (viewType == OFF_VIEW) {
            binding.root.updateLayoutParams { height = 0 }
        }
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.binding.apply {
            root.setOnClickListener { onNavigationItemClickListener(item) }
            root.setAccessibilityClickLabel(Strings.accessibility_navigation_entry_click)
            icon.setImageResource(item.drawableRes)
            title.setText(item.textRes)
            notificationDot.visibility = if (item.notificationDot) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        when {
            items[position].visible -> VISIBLE_VIEW
            else -> OFF_VIEW
        }

    fun updateItem(itemId: NavigationItemId, visible: Boolean, notificationDot: Boolean) {
        // Unknown ids are ignored. The item object is changed in place, so the list passed to the
        // constructor sees the new flags too.
        val itemIndex = items.indexOfFirst { it.id == itemId }
        if (itemIndex != -1) {
            with(items[itemIndex]) {
                this.visible = visible
                this.notificationDot = notificationDot
            }
            // Rebinding this position runs getItemViewType again, so toggling visible moves the
            // row to a holder of the other height.
            notifyItemChanged(itemIndex)
        }
    }

    private companion object {
        const val VISIBLE_VIEW = 0
        const val OFF_VIEW = -1
    }
}
