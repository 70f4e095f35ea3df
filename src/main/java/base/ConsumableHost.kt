package base

import ui.BackPressHandler

/** A screen that may consume a back press: [onBackPressed] returns true when it did. */
interface ConsumableHost : BackPressHandler {
    fun onBackPressed(): Boolean

    override fun handleBackPressed(): Boolean = onBackPressed()
}
