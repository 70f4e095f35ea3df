package app.creditcard.flow

import android.content.Intent
import androidx.fragment.app.Fragment
import app.payment.stripe.PaymentLauncher
import base.BaseViewModel
import card.CardDetails
import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.PaymentMethodCreateParams
import knot.ChangeResult
import de.halfbit.knot3.KnotBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import knot.only
import knot.state
import outcome.Result2
import signal.ErrorHandler
import text.UiText

/** State of the add-card screen. */
sealed class CreditCardState {
    /** Waiting for Stripe to be set up. */
    data object Initial : CreditCardState()

    data object Ready : CreditCardState()

    /** Creating the setup intent for the card. */
    data object Submitting : CreditCardState() {
        /** The intent exists: the screen confirms it with Stripe through [action]. */
        data class Pending(val action: suspend (Fragment) -> Unit) : CreditCardState()
    }

    /** Saving the confirmed card as a payment method. */
    data object Saving : CreditCardState()

    data object Done : CreditCardState()
}

/** What happens on the add-card screen. */
sealed class CreditCardChange {
    data object StripeInitialised : CreditCardChange()

    data class Submit(val cardDetails: CardDetails) : CreditCardChange() {
        data class Created(val action: suspend (Fragment) -> Unit) : CreditCardChange()
    }

    /** Stripe's setup result came back to the screen. */
    data class ActivityResult(val requestCode: Int, val data: Intent?) : CreditCardChange()

    data class Failure(val error: UiText?) : CreditCardChange()

    data object Saved : CreditCardChange()
}

/** Creates a setup intent for the card; the result confirms it with Stripe from a fragment. */
interface CreateCardUseCase {
    suspend fun createCreditCardSetup(cardParams: CardDetails): Result2<suspend (Fragment) -> Unit, UiText?>

    suspend fun execute(cardParams: CardDetails) = createCreditCardSetup(cardParams)
}

/** Reads Stripe's setup result and saves the card as a payment method. */
interface SaveCardUseCase {
    suspend fun saveCreditCard(requestCode: Int, data: Intent?): Result2<Unit, UiText?>

    suspend fun execute(requestCode: Int, data: Intent?) = saveCreditCard(requestCode, data)
}

/** The add-card view model as its screen sees it. */
abstract class AppComponent : BaseViewModel() {
    abstract val actionSubject: ErrorHandler
    abstract val initialised: Observable<Boolean>
    abstract val confirmEvents: Observable<suspend (Fragment) -> Unit>
    abstract val finishEvents: Observable<Unit>
    abstract val notInitialised: Observable<Boolean>
    abstract val stripeSingle: Single<PaymentLauncher>
    abstract val stripeInitialised: Observable<Boolean>

    abstract fun submitCardParams(cardParams: CardDetails)

    abstract fun onActivityResult(requestCode: Int, data: Intent?)
}

object SetupIntentParamsFactory {
    fun create(card: CardDetails, clientSecret: String): ConfirmSetupIntentParams = ConfirmSetupIntentParams.create(
        PaymentMethodCreateParams.create(PaymentMethodCreateParams.Card(card.number, card.expiryMonth, card.expiryYear, card.cvc)),
        clientSecret,
    )
}

internal fun <S : Any, C : Any, A : Any> KnotBuilder.ChangesBuilder<S, C, A>.toWith(state: S, action: A?): ChangeResult<S, A> =
    state(state, action)

internal fun <S : Any, C : Any, A : Any> KnotBuilder.ChangesBuilder<S, C, A>.toOnly(state: S): ChangeResult<S, A> = only(state)

internal fun ErrorHandler.report(error: UiText) = accept(error)

internal fun api.ApiOutcomes.toUiText(): UiText? = (this as? api.ApiOutcomes.Message)?.text

internal inline fun <T, R> app.api.ApiResult<T>.handle(
    onSuccess: (T) -> R,
    onApiError: (app.api.ApiResult.ApiOutcome.ApiErrorResponse) -> R,
    onHttpError: (app.api.ApiResult.ApiOutcome.ConnectivityFailure) -> R,
    onNoConnection: (app.api.ApiResult.ApiOutcome.UnexpectedFailure) -> R,
    @Suppress("UNUSED_PARAMETER") onEncodingError: (app.api.ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody) -> R,
): R = app.api.ApiResultHandler.handle(this, onSuccess, onApiError, onHttpError, onNoConnection)

internal fun <S : Any, C : Any> de.halfbit.knot3.Knot<S, C>.input(): io.reactivex.rxjava3.functions.Consumer<C> = change

internal fun genericError(): UiText = UiText.fromResource(strings.StringRes.generic_error)
