package app.credits

import app.creditdata.LoadInitialCreditDataAction
import signal.ErrorHandler
import signals.Signaler
import app.payment2.GetAddPaymentMethodScreenAction
import app.payment2.IntRangeLauncher
import app.store.Store

class CreditStoreFactory {
  fun createSideEffectSubject(): Signaler<Any> = ErrorHandler.create()

  /**
   * The trailing lambda forwards every side effect CreditsKnot emits to sideEffectSubject, so
   * observers must subscribe to that same Signaler instance.
   */
  fun createStore(
    purchaseServiceCreditsAction: IntRangeLauncher,
    loadInitialCreditDataAction: LoadInitialCreditDataAction,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    sideEffectSubject: Signaler<Any>,
  ): Store = CreditsKnot.create(
    purchaseServiceCreditsAction = purchaseServiceCreditsAction,
    loadInitialCreditDataAction = loadInitialCreditDataAction,
    getAddPaymentMethodScreenAction = getAddPaymentMethodScreenAction,
  ) {
    sideEffectSubject.emit(it)
  }
}
