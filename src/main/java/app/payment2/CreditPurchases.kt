package app.payment2

import app.api.CombinedApi

/** Buys credit packages through [purchaseAction] (which authenticates the payment) at the backend. */
fun creditPackagePurchase(api: CombinedApi, purchaseAction: FlowLauncher): IntRangeLauncher = CreditPackagePurchase(purchaseAction, api)
