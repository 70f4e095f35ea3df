/*
 * Supplies the info banner step's layout and title. On binding it logs that the banner was shown,
 * then attaches progress-cancel handling and the remaining CompositeBookingDelegate bindings.
 */
package app.booking.ui

import android.view.View
import app.binding.BindingDelegate
import app.booking.R
import app.di3.StringResources
import app.map.CompositeBookingDelegate
import app.map2.RideCreationFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable as Disposables
import app.tracking.events.InfoBannerShown
import text.UiText
import tracking.logEvent

class InfoBannerDelegate(private val viewModel: CompositeBookingDelegate) : BindingDelegate<RideCreationFragment> {

    override val layoutId: Int = R.layout.step_info_banner

    override val title: UiText = UiText.fromResource(StringResources.info_banner_title)

    override fun bindFragment(fragment: RideCreationFragment, view: View, disposables: Disposables) {
        logEvent(InfoBannerShown)
        view.bindProgressCancel(viewModel)
        // With four arguments this resolves to a top-level bindFragment, not to this
        // three-argument override, so it does not recurse.
        bindFragment(viewModel, fragment, disposables, view)
    }
}
