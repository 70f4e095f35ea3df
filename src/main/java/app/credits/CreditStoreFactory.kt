/*
 * Builds the credits Store by passing three actions and a caller-held side-effect Signaler to
 * create. Because createStore never calls createSideEffectSubject, the caller makes the Signaler
 * first and passes it in.
 */
package app.credits

import creditdata.LoadInitialCreditDataAction
import signal.ErrorHandler
import signals.Signaler
import app.payment2.GetAddPaymentMethodScreenAction
import app.payment2.IntRangeLauncher
import knot.Store

class CreditStoreFactory {
  /**
   * Hands back whatever ErrorHandler.create() returns, typed as a Signaler of Any.
   */
  fun createSideEffectSubject(): Signaler<Any> = ErrorHandler.create()

  /**
   * Every side effect CreditsKnot emits goes to sideEffectSubject, so
   * observers must subscribe to that same Signaler instance.
   */
  fun createStore(
    purchaseServiceCreditsAction: IntRangeLauncher,
    loadInitialCreditDataAction: LoadInitialCreditDataAction,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    sideEffectSubject: Signaler<Any>,
  ): Store<State, CreditsState> = create(
    purchaseServiceCreditsAction = purchaseServiceCreditsAction,
    loadInitialCreditDataAction = loadInitialCreditDataAction,
    getAddPaymentMethodScreenAction = getAddPaymentMethodScreenAction,
    sideEffects = sideEffectSubject,
  )
}
