package navigation

import events.TextResult
import text.UiText

/**
 * Side actions of the navigation drawer store.
 */
interface Action

data object LoadNavigationDrawer : Action

data class ErrorEvent(val message: UiText) : Action

data object ProductSelectionEvent : Action

data class ProductSelected(val value: String) : Action

interface SignalerEvent : Action

data class SaveSelectedProductEvent(val productId: String) : Action

/**
 * Carries the url of the clicked imprint from the store to the view model.
 */
data class ProductSelectedSignal(val value: String) : TextResult(value)
