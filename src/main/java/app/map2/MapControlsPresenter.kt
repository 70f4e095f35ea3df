/*
 * Connects four map buttons (menu, my location, back and product selection) to
 * CompositeMenuDelegate. Clicks are forwarded to the delegate, and the delegate's streams drive
 * visibility and enabled state. Each click first logs an optional AnalyticsEvent that the delegate
 * pushes through its event streams and that is cached in a field. A click before any event
 * arrives, or after an empty Optional, logs nothing. The handlers read fragment.binding and
 * requireView, so they must run while the fragment's view exists.
 */
package app.map2

import android.view.View
import app.announcement.MyLocationButtonState
import app.map.CompositeMenuDelegate
import app.tracking.events.AnalyticsEvent
import layout.isCompact
import lifecycle.observe
import lifecycle.observeAnimated
import java.util.Optional
import app.util3.animateVisibility
import ui.animateVisible
import app.util3.setVisible
import optional.getOrNull
import tracking.logEvent

internal class MapControlsPresenter(
    private val fragment: RideCreationFragment,
    private val viewModel: CompositeMenuDelegate
) : LifecycleCallbacks {

    /**
     * Each field holds the latest event for one button; null means a click logs nothing.
     */
    private var menuDisposable: AnalyticsEvent? = null
    private var locationDisposable: AnalyticsEvent? = null
    private var backDisposable: AnalyticsEvent? = null
    private var productDisposable: AnalyticsEvent? = null

    /**
     * Every handler ignores the View argument; the button is already known from the binding.
     */
    override fun setupClickListeners() {
        fragment.binding.run {
            menuButton.setOnClickListener(::onMenuClicked)
            myLocationButton.setOnClickListener(::onLocationClicked)
            backButton.setOnClickListener(::onBackClicked)
            productSelectionButton.setOnClickListener(::onProductClicked)
        }
    }

    /**
     * run makes the fragment the receiver of the observe calls.
     */
    override fun observeViewModel() {
        fragment.run {
            viewModel.menuVisibility.observe(::setMenuButtonVisible)
            viewModel.myLocationState.observe(::updateLocationButton)
            viewModel.notificationDotVisibility.observe(::setNotificationDotVisible)
            viewModel.backButtonVisibility.observe(::setBackButtonVisible)
            // Only product visibility uses observeAnimated; the other streams use plain observe.
            viewModel.productButtonVisibility.observeAnimated(::setProductButtonVisible)
            // Event streams only replace cached fields; nothing is logged until a click.
            viewModel.menuEvent.observe(::setMenuDisposable)
            viewModel.locationEvent.observe(::setLocationDisposable)
            viewModel.backEvent.observe(::setBackDisposable)
            viewModel.productEvent.observe(::setProductDisposable)
        }
    }

    /**
     * An empty Optional clears the field, so an earlier event is not logged again.
     */
    private fun setLocationDisposable(disposable: Optional<AnalyticsEvent>) {
        locationDisposable = disposable.getOrNull()
    }

    private fun setBackDisposable(disposable: Optional<AnalyticsEvent>) {
        backDisposable = disposable.getOrNull()
    }

    private fun setProductDisposable(disposable: Optional<AnalyticsEvent>) {
        productDisposable = disposable.getOrNull()
    }

    private fun onMenuClicked(view: View) {
        // Logging happens before the delegate is told about the click.
        menuDisposable?.logEvent()
        viewModel.onMenuClick()
    }

    private fun onLocationClicked(view: View) {
        locationDisposable?.logEvent()
        // requireActivity throws if the fragment is not attached when the click arrives.
        viewModel.onLocationClick(fragment.requireActivity())
    }

    private fun onBackClicked(view: View) {
        backDisposable?.logEvent()
        viewModel.onBackClick()
    }

    private fun onProductClicked(view: View) {
        productDisposable?.logEvent()
        viewModel.onProductClick()
    }

    private fun setMenuButtonVisible(visible: Boolean) {
        fragment.binding.menuButton.setVisible(visible)
    }

    private fun setNotificationDotVisible(visible: Boolean) {
        fragment.binding.menuButtonNotificationDot.setVisible(visible)
    }

    private fun setBackButtonVisible(visible: Boolean) {
        // The back button animates its change, while the menu and product buttons switch
        // visibility directly.
        fragment.binding.backButton.animateVisible(visible)
    }

    private fun setProductButtonVisible(visible: Boolean) {
        fragment.binding.productSelectionButton.setVisible(visible)
    }

    /**
     * A compact root overrides the state: for example, compact with Enabled still gives a
     * disabled, gone button.
     */
    private fun updateLocationButton(state: MyLocationButtonState) {
        val root = fragment.requireView()
        val locationButton = fragment.binding.myLocationButton

        // This when is a statement, so a state matching no branch leaves the button unchanged.
        when {
            root.isCompact -> {
                locationButton.isEnabled = false
                locationButton.animateVisibility(View.GONE)
            }
            state == MyLocationButtonState.Enabled -> {
                locationButton.isEnabled = true
                locationButton.animateVisibility(View.VISIBLE)
            }
            state == MyLocationButtonState.Disabled -> {
                // Disabled keeps the button on screen but not clickable.
                locationButton.isEnabled = false
                locationButton.animateVisibility(View.VISIBLE)
            }
            state == MyLocationButtonState.Gone -> {
                locationButton.isEnabled = false
                locationButton.animateVisibility(View.GONE)
            }
        }
    }

    private fun setMenuDisposable(disposable: Optional<AnalyticsEvent>) {
        menuDisposable = disposable.getOrNull()
    }
}
