/*
 * Vertical side menu that hosts a RecyclerView of fixed navigation entries and forwards a tapped
 * entry's id to a single replaceable listener. Entries are built once when the view is created;
 * callers show, hide or mark them afterwards through setItemState, which passes the change to the
 * adapter. The view also swallows any touch that its children leave unhandled.
 */
package com.dormeria.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import databinding.NavigationViewBinding
import designsystem.Drawables
import icons.IconResources
import legal.LegalResources
import resources.Strings
import navigation.NavigationItemId
import referrals.ReferralResources

class NavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Created before binding and the init block run; the click lambda reads the listener only when
     * a tap happens, so a listener set later is still used.
     */
    private val adapter: NavigationItemAdapter = NavigationItemAdapter(buildMenuItems()) {
        notifyItemSelected(it)
    }

    /**
     * Inflated with this view as parent; the init block below needs its recyclerView.
     */
    val binding: NavigationViewBinding = NavigationViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * While null, taps are dropped; each call to the setter replaces the previous listener.
     */
    private var navigationItemSelectedListener: ((NavigationItemId) -> Unit)? = null

    fun setNavigationItemSelectedListener(listener: ((NavigationItemId) -> Unit)?) {
        navigationItemSelectedListener = listener
    }

    init {
        orientation = VERTICAL
        binding.recyclerView.adapter = adapter
        installTouchInterceptor(this)
    }

    private fun notifyItemSelected(item: NavigationViewItem) {
        navigationItemSelectedListener?.invoke(item.id)
    }

    /**
     * notificationDot defaults to false, so a call that omits it clears any dot shown before. Ids
     * not in the menu are ignored.
     */
    fun setItemState(itemId: NavigationItemId, visible: Boolean, notificationDot: Boolean = false) {
        adapter.updateItem(itemId, visible, notificationDot)
    }

    /**
     * List order is display order. Items built with visible = false take zero height until
     * setItemState shows them.
     */
    private fun buildMenuItems(): List<NavigationViewItem> {
        return listOf(
            NavigationViewItem(NavigationItemId.ACCOUNT, Drawables.ic_account, Strings.navigation_account),
            NavigationViewItem(
                NavigationItemId.MESSAGE_CENTER,
                IconResources.ic_messages,
                Strings.navigation_messages,
                visible = false
            ),
            NavigationViewItem(NavigationItemId.BOOKED_RIDES, Drawables.ic_booked_rides, Strings.navigation_booked_trips),
            NavigationViewItem(
                NavigationItemId.PUBLIC_TRANSPORT_MY_TICKETS,
                Drawables.ic_tickets,
                Strings.navigation_public_transport_my_tickets,
                visible = false
            ),
            NavigationViewItem(NavigationItemId.PAYMENT, Drawables.ic_payment, Strings.navigation_payment),
            NavigationViewItem(NavigationItemId.PROMOS, IconResources.ic_promos, Strings.navigation_promos, visible = false),
            NavigationViewItem(
                NavigationItemId.REFERRALS,
                ReferralResources.ic_referrals,
                Strings.navigation_referrals,
                visible = false
            ),
            NavigationViewItem(NavigationItemId.LEGAL, LegalResources.ic_legal, Strings.navigation_legal),
            NavigationViewItem(NavigationItemId.SUPPORT, Drawables.ic_support, Strings.navigation_support, visible = false),
        )
    }

    private fun installTouchInterceptor(view: View) {
        view.setOnTouchListener { touchedView, event -> consumeTouch(touchedView, event) }
    }

    /**
     * Returning true marks every touch that reaches this view itself as handled, so taps on empty
     * menu space do not reach views drawn behind the menu.
     */
    private fun consumeTouch(view: View, event: MotionEvent): Boolean {
        // Nothing to do here but consume the event
        return true
    }
}
