package app.sepa

import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import api.ApiOutcomes
import app.dialogs.CallableTextIconItem
import app.dialogs.CallableTextItem
import app.dialogs.DialogAction
import app.dialogs.RideFilterType
import de.halfbit.knot3.Knot
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import navigation.Destination
import outcome.Result2
import payment.model.PaymentMethod.SepaDebit
import payment.model.PaymentProvider
import text.UiText

/** What the SEPA list's reducer asks its performers and watchers to do. */
sealed class RegistrationChange {
    /** Load the SEPA accounts. */
    data object FieldEdit : RegistrationChange()

    /** Remove [sepa] at the backend. */
    data class SubmitRequest(val sepa: SepaDebit) : RegistrationChange()

    /** Find the screen that adds a SEPA account. */
    data object FocusChange : RegistrationChange()

    /** Open [id], the add screen. */
    data class FieldChange(val id: Destination) : RegistrationChange()

    /** Tell the user [details]. */
    data class Details(val details: UiText) : RegistrationChange()
}

/** The operation a ready list is running. */
sealed class ErrorEvent {
    data object NoOperation : ErrorEvent()

    /** The add screen is being looked up. */
    data object Pending : ErrorEvent()

    /** A removal runs; [sepas] is the list before it, put back if it fails. */
    data class PromoCodeType(val sepas: List<SepaDebit>) : ErrorEvent()
}

/** What the store and the rows tell the view model. */
sealed class SepaEvent {
    open class Navigate(val destination: Destination) : SepaEvent()
    data class LoadingStarted(val visible: Boolean) : SepaEvent()
    data class MethodSelected(val method: SepaDebit) : SepaEvent()
    data class MandateUrlReceived(val mandateUrl: String) : SepaEvent()
    data class EmailDataReady(val data: EmailData) : SepaEvent()
    data class ActionsReady(val actions: List<CallableTextIconItem>) : SepaEvent()
}

/** What the store hands the screen: the add screen to open, a message to show. */
sealed class RideBookingItemFormatter {
    class FieldItem(val id: Destination) : SepaEvent.Navigate(id)
    data class DetailsItem(val details: UiText)
}

/** The SEPA accounts of the user (with the user id and support e-mail for the mandate) and removing one. */
interface SepaActions {
    fun loadSepas(): Observable<SepaResult>

    fun deleteSepa(id: String): Single<Result2<Unit, ApiOutcomes>>

    fun formatPaymentMethod(method: SepaDebit): UiText
}

typealias AccountViewModel = SepaActions

/** The SEPA list as its screen reads it. */
abstract class ScreenModel : ViewModel() {
    protected val disposables = CompositeDisposable()

    protected abstract val addresses: Observable<Destination>
    protected abstract val payActions: Observable<CallableTextItem>
    protected abstract val completedChanges: Observable<Boolean>
    protected abstract val formattedMethods: Observable<EmailData>
    protected abstract val mandateUrls: Observable<String>
    protected abstract val sepaMethods: Observable<List<CallableTextIconItem>>
    protected abstract val screenStates: Observable<DialogAction>
    protected abstract val visibilityChanges: Observable<Boolean>
    abstract val items: Observable<List<SepaItem>>

    abstract fun onContinueClicked()

    abstract fun onDismissed()

    val navigation: Observable<Destination> get() = addresses
    val sepaClicks: Observable<CallableTextItem> get() = payActions
    val fabVisible: Observable<Boolean> get() = completedChanges
    val emailData: Observable<EmailData> get() = formattedMethods
    val mandateUrl: Observable<String> get() = mandateUrls
    val overflowItems: Observable<List<CallableTextIconItem>> get() = sepaMethods
    val progressVisible: Observable<Boolean> get() = visibilityChanges

    /** A failed load, offered with a retry. */
    val error: Observable<RideFilterType>
        get() = screenStates.ofType(DialogAction.Message::class.java).map { RideFilterType.RetryableError(it.text) }

    fun retry() = onDismissed()

    fun addSepa() = onContinueClicked()

    override fun onCleared() = disposables.dispose()
}

internal val <State : Any, Change : Any> Knot<State, Change>.input: Consumer<Change> get() = change

internal val ApiOutcomes.cause: UiText?
    get() = (this as? ApiOutcomes.Message)?.text

internal val SepaDebit.details: SepaDebit get() = this

internal val SepaDebit.isStripe: Boolean get() = provider == PaymentProvider.Stripe

/** The backend gives no mandate document, so the mandate is asked for by e-mail. */
internal val SepaDebit.mandateUrl: String? get() = null

internal fun SepaMethodAdapter.setItems(items: List<SepaItem>) = submitItems(items)

/** Shows [view] instead of the list while the list has no rows. */
internal fun RecyclerView.setEmptyView(view: View) {
    fun update() {
        val empty = (adapter?.itemCount ?: 0) == 0
        view.visibility = if (empty) View.VISIBLE else View.GONE
        visibility = if (empty) View.GONE else View.VISIBLE
    }
    post {
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = update()
        })
        update()
    }
}
