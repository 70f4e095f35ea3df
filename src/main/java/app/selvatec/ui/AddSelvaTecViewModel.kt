/*
 * Exposes the SelvaTec store to the UI: input methods push SelvaTecChange values into
 * store.change, and outputs are read from three sources. The progress streams map store.state,
 * awaitUrl takes the first URL from urlQueue, and the remaining outputs filter signaler by
 * PromoCodeErrorRes subtype. The signaler and urlQueue are created here and handed to buildStore,
 * so the store's watchers and these readers share the same instances.
 */
package app.selvatec.ui

import signal.ErrorHandler as b_2
import io.reactivex.rxjava3.core.Observable as o_2
import io.reactivex.rxjava3.core.Single as u_2
import app.payment2.Clearable
import queue.Dispatcher
import text.UiText

internal class AddSelvaTecViewModel(
    getSelvaTecUrlAction: payment.TimeProvider,
    refreshPaymentMethodsAction: Clearable
) : TimeProvider() {
    private val signaler = b_2.create()
    private val urlQueue = Dispatcher.create()
    private val store = buildStore(
        signaler,
        urlQueue,
        getSelvaTecUrlAction,
        refreshPaymentMethodsAction
    )

    override fun awaitCompletion(): u_2<Unit> = signaler.ofType(PromoCodeErrorRes.None::class.java)
        .map { }
        .firstOrError()

    override fun urlStream(): o_2<Unit> = signaler.ofType(PromoCodeErrorRes.Visible::class.java)
        .map { }

    override fun awaitStateEvent(): u_2<Unit> = signaler.ofType(PromoCodeErrorRes.Hidden::class.java)
        .map { }
        .firstOrError()

    override fun errorMessages(): o_2<UiText> = signaler.ofType(PromoCodeErrorRes.Message::class.java)
        .map { it.message }

    /**
     * For states with progress 0, 40, 40, 100, distinctUntilChanged drops the repeated 40 and the
     * filter drops 0, so 40 and 100 are emitted.
     */
    override fun progressStream(): o_2<Int> = store.state
        .map { it.progressPercent }
        .distinctUntilChanged()
        .filter { it > 0 }

    override fun awaitUrl(): u_2<String> = urlQueue.events().firstOrError()

    /**
     * For that same sequence this emits true, then false once progress reaches 100.
     */
    override fun incompleteProgress(): o_2<Boolean> = store.state.map { it.progressPercent < 100 }
        .distinctUntilChanged()

    override fun onBackPressed(useInternalWebViewHistory: Boolean) {
        store.change.accept(
            SelvaTecChange.BackPressed(
                webViewCanGoBack = useInternalWebViewHistory
            )
        )
    }

    override fun onComplete() {
        store.change.accept(SelvaTecChange.Complete)
    }

    override fun onProgress(progress: Int) {
        store.change.accept(SelvaTecChange.LoadingProgress(progress))
    }

    /**
     * A preset redirectUrl is opened directly and skips getSelvaTecUrl. Otherwise a URL is requested
     * for the mapped type.
     */
    override fun onPaymentTypeSelected(paymentType: PaymentMethod) {
        val change = paymentType.redirectUrl?.let {
            SelvaTecChange.OpenSelvaTecUrl(it)
        } ?: SelvaTecChange.LoadSelvaTecUrl(
            paymentType.toSelvaTecType()
        )
        store.change.accept(change)
    }
}
