/*
 * Turns the store's SEPA debit state into UI streams and routes row taps into follow-up events.
 * Store results and the events this class builds all pass through one relay, and each exposed
 * event stream filters it by type, while items, visibility and completion flags are derived from
 * store.state. Each row comes from a SepaDebit with a delete action and, for Stripe-backed
 * methods, a mandate or email action; two actions collapse into a more icon that emits the action
 * list. Deleting takes two steps: the delete action emits MethodSelected, and only the item built
 * from that sends DeleteSepa to the store.
 */
package app.sepa

import signals.Signaler as b_2
import binding.StoreBinder
import app.bookings.GetBookingsForPageAction
import app.dialogs.CallableTextIconItem
import app.dialogs.CallableTextItem
import app.dialogs.DialogAction
import icons.ColorRes
import logging.LogLevel
import logging.Logger
import payment.model.PaymentMethod.SepaDebit
import app.payment2.GetAddPaymentMethodScreenAction
import app.sepa.SepaAction.DeleteSepa
import app.sepa.SepaAction.LoadSepa
import app.sepa.SepaAction.OpenSepaScreen
import app.sepa.SepaEvent.ActionsReady
import app.sepa.SepaEvent.EmailDataReady
import app.sepa.SepaEvent.LoadingStarted
import app.sepa.SepaEvent.MandateUrlReceived
import app.sepa.SepaEvent.MethodSelected
import app.sepa.SepaEvent.Navigate
import strings.StringRes
import text.UiText as TextRef
import io.reactivex.rxjava3.core.Observable as o_2

internal class SepaPaymentViewModel(
    actions: AccountViewModel,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction
) : ScreenModel() {

    /**
     * Carries both store events and the events built by this class; it is declared before store so
     * it already exists when the store's callback runs.
     */
    private val actionRelay = b_2.create<Any>()

    // Events emitted by the store are forwarded into the action relay.
    private val store = create(actions, getAddPaymentMethodScreenAction) { result ->
        actionRelay.accept(result)
    }.also { StoreBinder.bind(disposables, it) }

    override val addresses = actionRelay.ofType(Navigate::class.java)
        .map { action -> action.destination }

    /**
     * Built from the MethodSelected that the delete row action emits; invoking this item is what
     * actually sends DeleteSepa to the store.
     */
    override val payActions = actionRelay.ofType(MethodSelected::class.java)
        .map { action ->
            CallableTextItem(
                actions.formatPaymentMethod(action.method)
            ) { store.input.accept(DeleteSepa(action.method)) }
        }

    /**
     * True only for a Ready state whose operation is not PromoCodeType; Loading and Failed both
     * give false.
     */
    override val completedChanges = store.state.map { sepa ->
        sepa is SepaState.Ready && sepa.operation !is ErrorEvent.PromoCodeType
    }
        .distinctUntilChanged()

    override val formattedMethods = actionRelay.ofType(EmailDataReady::class.java)
        .map { action -> action.data }

    override val mandateUrls = actionRelay.ofType(MandateUrlReceived::class.java)
        .map { action -> action.mandateUrl }

    override val sepaMethods = actionRelay.ofType(ActionsReady::class.java)
        .map { action -> action.actions }

    /**
     * Merges two sources: LoadingStarted events show or hide progress, and every Failed state adds
     * a loading-failed message.
     */
    override val screenStates = o_2
        .merge(
            actionRelay.ofType(LoadingStarted::class.java)
                .map { DialogAction.Progress(visible = it.visible) },
            store.state
                .ofType(SepaState.Failed::class.java)
                .map { DialogAction.Message(text = TextRef.stringRes(GetBookingsForPageAction.sepaLoadingFailed)) },
        )

    override val items = store.state
        .map { sepa ->
            when (sepa) {
                // Loading and Failed both map to an empty list, so a switch from Loading to Failed
                // is dropped by distinctUntilChanged and no list is resent.
                SepaState.Loading -> emptyList()
                SepaState.Failed -> emptyList()
                is SepaState.Ready -> sepa.sepas.map { method ->
                    buildItem(
                        method,
                        sepa.userId,
                        sepa.supportEmail,
                        actions::formatPaymentMethod
                    )
                }
            }
        }
        .distinctUntilChanged()

    private fun buildItem(
        method: SepaDebit,
        userId: String,
        supportEmail: String?,
        format: (SepaDebit) -> TextRef
    ): SepaItem {
        // Holds the optional Stripe contact action first and the delete action last;
        // createSepaAction never returns null, so the list has one or two entries and last()
        // always finds an element, which with one entry is the delete action.
        val actions = listOfNotNull(
            when {
                method.details.isStripe -> createContactAction(
                    method.mandateUrl,
                    supportEmail,
                    userId,
                    method.id
                )

                else -> null
            },
            createSepaAction(method)
        )
        // With more than one action the item opens a list of them instead of running one directly.
        return SepaItem(
            id = method.id,
            text = format(method),
            actionIcon = if (actions.size > 1) {
                ColorRes.icMore
            } else {
                actions.last().iconId
            },
            onActionClicked = if (actions.size > 1) {
                { sendActionsList(actions) }
            } else {
                actions.last().callback
            }
        )
    }

    /**
     * True while loading, or when a Ready state carries any operation other than NoOperation;
     * Failed gives false.
     */
    override val visibilityChanges = store.state
        .map { sepa ->
            sepa is SepaState.Loading ||
                    (sepa is SepaState.Ready && sepa.operation !is ErrorEvent.NoOperation)
        }
        .distinctUntilChanged()

    private fun createSepaAction(method: SepaDebit): CallableTextIconItem {
        return CallableTextIconItem(
            ColorRes.icDelete,
            TextRef.stringRes(StringRes.delete),
            callback = { sendSelectAction(method) }
        )
    }

    /**
     * Does not delete by itself: it only emits MethodSelected, which payActions turns into the
     * item that deletes.
     */
    private fun sendSelectAction(method: SepaDebit) {
        actionRelay.accept(MethodSelected(method))
    }

    private fun createMandateAction(mandateUrl: String): CallableTextIconItem {
        return CallableTextIconItem(
            ColorRes.icInfo,
            TextRef.stringRes(GetBookingsForPageAction.sepaMandate)
        ) { sendMandateAction(mandateUrl) }
    }

    private fun sendMandateAction(mandateUrl: String) {
        actionRelay.accept(MandateUrlReceived(mandateUrl))
    }

    private fun createContactAction(
        mandateUrl: String?,
        supportEmail: String?,
        userId: String,
        id: String
    ): CallableTextIconItem? {
        return when {
            // A mandate URL wins over the support email; with neither, a warning is logged and the
            // null leaves the row with just the delete action.
            mandateUrl != null -> createMandateAction(mandateUrl)

            supportEmail != null -> createEmailAction(supportEmail, userId, id)
            else -> {
                if (Logger.isEnabled(LogLevel.WARN)) {
                    Logger.warn(
                        this,
                        "Sepa stripe payment method doesn't" +
                                " have support email and mandate url.",
                        null
                    )
                }
                null
            }
        }
    }

    private fun createEmailAction(
        supportEmail: String,
        userId: String,
        id: String
    ): CallableTextIconItem {
        return CallableTextIconItem(
            ColorRes.icInfo,
            TextRef.stringRes(GetBookingsForPageAction.sepaMandate)
        ) { sendEmailAction(supportEmail, userId, id) }
    }

    private fun sendEmailAction(
        supportEmail: String,
        userId: String,
        id: String
    ) {
        val address = TextRef.string(supportEmail)
        // The body string resource is filled with the user id and then the method id.
        val body = TextRef.stringRes(GetBookingsForPageAction.sepaEmailBody, userId, id)
        actionRelay.accept(EmailDataReady(EmailData(address, body)))
    }

    private fun sendActionsList(actions: List<CallableTextIconItem>) {
        actionRelay.accept(ActionsReady(actions))
    }

    /**
     * Only forwards OpenSepaScreen to the store input; this class does no navigation itself here.
     */
    override fun onContinueClicked() {
        store.input.accept(OpenSepaScreen)
    }

    override fun onDismissed() {
        store.input.accept(LoadSepa)
    }
}
