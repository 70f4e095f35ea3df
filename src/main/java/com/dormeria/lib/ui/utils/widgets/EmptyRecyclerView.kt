/*
 * Shows either this list or a separate empty view, depending on whether the adapter has items.
 * setAdapter moves one observer from the old adapter to the new one, and the observer's change,
 * insert and remove callbacks, setAdapter and setEmptyView all call updateEmptyState, which makes
 * one of the two views visible and hides the other.
 */
package com.dormeria.lib.ui.utils.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A [RecyclerView] subclass that supports empty view states.
 */
class EmptyRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /**
     * onChanged and the insert/remove range callbacks refresh the empty state;
     * other range callbacks keep the library's default no-op.
     */
    private val adapterDataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            updateEmptyState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }
    }
    private var emptyView: View? = null

    private fun updateEmptyState() {
        // A null adapter counts as empty, so before any adapter is set the empty view shows and
        // the list is GONE.
        val isEmpty = adapter == null || adapter?.itemCount == 0
        emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        // The list hides itself when empty even if no empty view has been set.
        visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        val oldAdapter = getAdapter()
        super.setAdapter(adapter)
        // Unregistering before registering means setting the same adapter twice leaves it with one
        // registration, not two.
        oldAdapter?.unregisterAdapterDataObserver(adapterDataObserver)
        adapter?.registerAdapterDataObserver(adapterDataObserver)
        updateEmptyState()
    }

    fun setEmptyView(view: View) {
        emptyView = view
        updateEmptyState()
    }
}
