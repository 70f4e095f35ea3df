package app.credits

import app.creditdata.LoadInitialCreditDataAction
import app.events.ErrorHandler
import app.events.Signaler
import app.payment2.GetAddPaymentMethodScreenAction
import app.payment2.IntRangeLauncher
import app.store.Store

class CreditStoreFactory {
  fun createSideEffectSubject(): Signaler = ErrorHandler.create()

  /**
   * The trailing lambda forwards every side effect CreditsKnot emits to sideEffectSubject, so
   * observers must subscribe to that same Signaler instance.
   */
  fun createStore(
    purchaseServiceCreditsAction: IntRangeLauncher,
    loadInitialCreditDataAction: LoadInitialCreditDataAction,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    sideEffectSubject: Signaler,
  ): Store = CreditsKnot.create(
    purchaseServiceCreditsAction = purchaseServiceCreditsAction,
    loadInitialCreditDataAction = loadInitialCreditDataAction,
    getAddPaymentMethodScreenAction = getAddPaymentMethodScreenAction,
  ) {
    sideEffectSubject.emit(it)
  }
}
