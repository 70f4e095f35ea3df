package creditcards

import androidx.lifecycle.ViewModel
import api.ApiOutcomes
import de.halfbit.knot3.ActionsBuilder
import de.halfbit.knot3.Knot
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import navigation.Destination
import outcome.Result2
import payment.model.PaymentMethod
import text.UiText

/** What the card list's reducer asks its performers and watchers to do. */
sealed class RegistrationChange {
    /** Remove the card with [id] at the backend. */
    data class FocusChange(val id: String) : RegistrationChange()

    /** Find the screen that adds a card. */
    data object SubmitRequest : RegistrationChange()

    /** Open [id], the add-card screen. */
    data class FieldEdit(val id: Destination) : RegistrationChange()

    /** Tell the user [action]. */
    data class FieldChange(val action: UiText) : RegistrationChange()
}

/** A message for the user. */
data class TitleEvent(val title: UiText)

/** The screen to open. */
data class DestinationEvent(val destination: Destination)

typealias OptionModels = DestinationEvent

typealias StateInputs = TitleEvent

/** The saved payment methods (as load results) and the removal of one. */
interface CreditCardRepository {
    val load: Observable<Any>

    fun removeCreditCard(paymentMethodId: String): Single<Result2<Unit, ApiOutcomes>>
}

typealias CardListActions = CreditCardRepository

internal typealias DefaultCardListActions = CreditCardActions

/** The card list as its screen reads it. */
abstract class CardListContract : ViewModel() {
    protected val disposables = CompositeDisposable()

    abstract val title: Observable<UiText>
    abstract val destination: Single<Destination>
    abstract val cardItems: Observable<List<CreditCardItem>>
    abstract val loading: Observable<Boolean>

    abstract fun onAddCardClicked()

    override fun onCleared() = disposables.dispose()
}

internal fun <State : Any, Change : Any> Knot<State, Change>.input(): Consumer<Change> = change

internal val PaymentMethod.CreditCard.lastFour: String
    get() = label.takeLast(4)

internal val ApiOutcomes.message: UiText?
    get() = (this as? ApiOutcomes.Message)?.text

internal inline fun <T, E, R> Result2<T, E>.fold(ifSuccess: (T) -> R, ifFailure: (E) -> R): R = when (this) {
    is Result2.Success -> ifSuccess(value)
    is Result2.Failure -> ifFailure(error)
}

@Suppress("UNCHECKED_CAST")
internal inline fun <reified A : RegistrationChange> ActionsBuilder<CardListAction, RegistrationChange>.perform(
    performer: PerformFunctionAdapter,
) = perform(A::class.java) { actions -> performer(actions as Observable<Any>) as Observable<out CardListAction> }
