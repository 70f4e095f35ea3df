/*
 * Turns the ride knot's state into payment-selection streams for the booking screen: a title text,
 * a has-price flag and a flag for more than one payment method. `attach` registers reducers that
 * handle loading the payment setup, opening the method chooser and selecting a method, all only
 * within the Booking.Payment step. Actions load the setup for the RIDE context, persist a chosen
 * method through the callback, and push every `PurchaseState` into `actionSubject`, which feeds
 * the options streams. Options reach subscribers only after `attach` has run and a selector click
 * has been reduced.
 */
package app.di

import app.payment.dialog.PaymentDialogItem as Callable
import app.payment2.Callback
import app.payment2.FormatPaymentMethodAction
import app.payment2.MoneyFormatter
import app.payment2.PaymentSetupUseCase
import app.booking.PaymentSelection
import app.booking.PaymentSelectionDelegate
import ride.ProductSelectionContent
import ride.RideEvent
import ride.findSolution
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.Effect
import flow.Feature
import flow.flowPerform
import knot.Knot
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Optional
import kotlinx.coroutines.flow.map
import optional.ofNullable
import payment.PaymentMethodType as PaymentContext
import payment.PaymentMethodType
import outcome.Result2
import text.UiText

class PaymentSelectionPresenter(
  private val knot: CompositeKnot<RideEvent>,
  private val loadPaymentSetupAction: PaymentSetupUseCase,
  private val savePreferredPaymentMethodAction: Callback,
  private val formatPaymentMethodAction: FormatPaymentMethodAction,
  private val formatMoneyAction: MoneyFormatter
) : Feature<RideEvent>, ContentPresenter, PaymentSelectionDelegate {

  /**
   * A PublishSubject has no replay, so option lists emitted before a subscriber joins are lost to
   * it.
   */
  private val actionSubject = PublishSubject.create<PurchaseState>()

  /**
   * Emits empty text unless the ride is active, its content is a Booking step, a solution matches
   * the booked product and that solution yields a fare state; distinctUntilChanged drops repeated
   * texts.
   */
  private val progress: Observable<UiText> =
    knot.state.map {
      when (it) {
        is RideEvent.Inactive -> UiText.EMPTY
        is RideEvent.ActiveRideState -> {
          val content = it.content as? ProductSelectionContent.Step.Booking
          if (content == null) {
            UiText.EMPTY
          } else {
            val availableSolution = content.lookup.findSolution(content.ride.product)
            if (availableSolution == null) {
              UiText.EMPTY
            } else {
              // Null when the selection is not Present, so the title is built without a chosen
              // method.
              val selectedPaymentMethod =
                (content.paymentSelection as? PaymentSelection.Present)?.preferredPaymentMethod
              availableSolution.toFareState()?.let {
                buildTitle(it, selectedPaymentMethod, formatMoneyAction, formatPaymentMethodAction, content.rideDetails?.metadata)
              } ?: UiText.EMPTY
            }
          }
        }
      }
    }.distinctUntilChanged()

  private val price: Observable<Optional<Boolean>> =
    knot.state.selectDistinctRide { availableSolution(it) }

  /**
   * True only when a Payment step holds a Present selection with at least two methods; one method
   * gives false.
   */
  private val multiOptionState: Observable<Boolean> =
    knot.state.map {
      it is RideEvent.ActiveRideState &&
        it.content is ProductSelectionContent.Step.Booking.Payment &&
        (it.content as ProductSelectionContent.Step.Booking.Payment).paymentSelection is PaymentSelection.Present &&
        ((it.content as ProductSelectionContent.Step.Booking.Payment).paymentSelection as PaymentSelection.Present)
          .paymentMethods.size > 1
    }.distinctUntilChanged()

  /**
   * Only Options signals pass; other `PurchaseState` values sent to the subject are dropped here.
   */
  private val paymentOptions: Observable<List<Callable>> =
    actionSubject.ofType(PurchaseState.Options::class.java)
      .map { it.items }

  override fun observeContent(): Observable<List<Callable>> = paymentOptions

  override fun observeProgress(): Observable<UiText> = progress

  override fun observePrice(): Observable<Optional<Boolean>> = price

  override fun observePaymentMethods(): Observable<List<Callable>> = paymentOptions

  /**
   * Title and progress share one stream, so they always carry the same text.
   */
  override fun observeTitle(): Observable<UiText> = progress

  override fun observeBadge(): Observable<Optional<Boolean>> = price

  override fun observeLoading(): Observable<Boolean> = multiOptionState

  override fun attach(knot: Knot<RideEvent>) {
    // Reducers below keep the state unchanged with a null action whenever the content is not the
    // payment step.
    knot.registerPrime<PaymentEvent, Any> {
      changes {
        // Replaces any earlier selection with the loaded methods and preferred method.
        reduce<PaymentEvent.PaymentSetupLoaded> { change ->
          if (this is RideEvent.ActiveRideState && content is ProductSelectionContent.Step.Booking.Payment) {
            val step = content
            // Re-asserts the step type the condition above already tested, so that `copy` on the
            // step resolves.
            check(step is ProductSelectionContent.Step.Booking.Payment)
            copy(
              content = step.copy(
                paymentSelection = PaymentSelection.Present(
                  change.paymentSetup.paymentMethods,
                  change.paymentSetup.preferredPaymentMethod
                )
              )
            ).only
          } else {
            Effect.WithAction(this, null)
          }
        }

        // A load failure leaves state untouched and triggers no action, inside or outside the
        // payment step.
        reduce<PaymentEvent.PaymentSetupFailed> { change ->
          if (this is RideEvent.ActiveRideState && content is ProductSelectionContent.Step.Booking.Payment) {
            Effect.WithAction(this, null)
          } else {
            Effect.WithAction(this, null)
          }
        }

        // Reads the current methods and emits them as an Options action; the state itself is not
        // changed.
        reduce<PaymentEvent.OnPaymentMethodSelectorClicked> {
          if (this is RideEvent.ActiveRideState &&
            (content as? ProductSelectionContent.Step.Booking.Payment)?.paymentSelection is PaymentSelection.Present
          ) {
            val paymentSelection =
              (content as? ProductSelectionContent.Step.Booking.Payment)?.paymentSelection as PaymentSelection.Present
            this + PurchaseState.Options(
              paymentSelection.paymentMethods.map { method ->
                method.toCallableItem(formatPaymentMethodAction, knot.change)
              }
            )
          } else {
            Effect.WithAction(this, null)
          }
        }

        // Selecting a method before the setup has loaded leaves state as it is and saves nothing.
        reduce<PaymentEvent.OnPaymentMethodSelected> { change ->
          if (this is RideEvent.ActiveRideState &&
            (content as? ProductSelectionContent.Step.Booking.Payment)?.paymentSelection is PaymentSelection.Present
          ) {
            val paymentSelection =
              (content as? ProductSelectionContent.Step.Booking.Payment)?.paymentSelection as PaymentSelection.Present
            check(content is ProductSelectionContent.Step.Booking.Payment)
            // The state update and the save action are issued together, so the stored preference
            // follows the step's new preferred method.
            copy(
              content = (content as ProductSelectionContent.Step.Booking.Payment).copy(
                paymentSelection = paymentSelection.copy(preferredPaymentMethod = change.paymentMethod)
              )
            ) + SavePreferredPaymentMethod(change.paymentMethod)
          } else {
            Effect.WithAction(this, null)
          }
        }
      }

      actions {
        // Each PaymentMethodsState action triggers one load; a failure is turned into
        // PaymentSetupFailed carrying the error's user message.
        flowPerform<PaymentMethodsState> {
          map {
            when (val result = loadPaymentSetupAction.loadPaymentSetup(PaymentContext.RIDE)) {
              is Result2.Failure -> PaymentEvent.PaymentSetupFailed(result.error.userMessage)
              is Result2.Success -> PaymentEvent.PaymentSetupLoaded(result.value)
            }
          }
        }

        watch<SavePreferredPaymentMethod> { savePreferredPaymentMethodAction.onResult(it.paymentMethod) }

        // Forwards every purchase signal, Options included, into the subject behind the options
        // streams.
        watch<PurchaseState> { signal -> actionSubject.onNext(signal) }
      }
    }
  }

  override fun onPaymentMethodSelectorClicked() {
    // Goes through the composite knot, where the selector-click reducer above builds the options.
    knot.change.accept(PaymentEvent.OnPaymentMethodSelectorClicked)
  }

  // Falls back to false when no offered solution matches the booked product.
  private fun availableSolution(bookingStep: ProductSelectionContent.Step.Booking): Optional<Boolean> {
    val solution = bookingStep.lookup.findSolution(bookingStep.ride.product)
    return if (solution == null) {
      false.ofNullable()
    } else {
      // For example, a matching solution with hasPrice true gives an Optional holding true.
      solution.hasPrice.ofNullable()
    }
  }
}
