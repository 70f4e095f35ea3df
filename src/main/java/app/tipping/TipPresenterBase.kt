/*
 * Declares the contract between the tipping dialog's view model and its presenter. The presenter
 * exposes RxJava streams that the dialog renders and commands that take user input.
 * Implementations push state out through the streams, and TippingViewModel only renames and
 * forwards them.
 */
package app.tipping

import androidx.fragment.app.Fragment
import app.dialogs.CallableTextItem
import app.tracking.events.TransportIcon
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import text.UiText
import java.util.Optional

/** The tipping dialog's presenter: what it shows and what the user can do there. */
abstract class TipPresenterBase {
    /**
     * Every output is an Observable except initialData, a Single. TippingViewModel re-exposes each
     * one under another name, so renaming a member here means changing that binding too.
     */
    abstract val titleText: Observable<UiText>
    abstract val amountText: Observable<UiText>
    abstract val secondaryText: Observable<UiText>
    abstract val footerText: Observable<UiText>
    abstract val customTipText: Observable<UiText>
    abstract val inputEnabled: Observable<Boolean>
    abstract val tipHintText: Observable<UiText>
    abstract val paymentMethodText: Observable<UiText>
    abstract val paymentMethodIcon: Observable<TransportIcon>
    abstract val paymentMethodItems: Observable<List<CallableTextItem>>
    abstract val progressVisible: Observable<TipOption>
    abstract val canSubmit: Observable<Boolean>
    /**
     * A Single, so it emits one value or an error, never a series.
     */
    abstract val initialData: Single<Boolean>
    abstract val errorState: Observable<Boolean>
    abstract val selectedTipLabel: Observable<Optional<UiText>>
    abstract val purchaseResultText: Observable<UiText>

    abstract fun resetTip()
    abstract fun enterCustomTip(input: String)
    abstract fun selectTipOption(which: TipOption)
    abstract fun selectNoTip()
    abstract fun attachPaymentSheet(hostFragment: Fragment)
    abstract fun confirmRide(rideId: String)
}
