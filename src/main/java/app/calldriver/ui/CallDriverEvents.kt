/*
 * One-off events of the call-driver screen: closing, or request sent.
 */
package app.calldriver.ui

sealed class CallDriverEvents {
    data object Close : CallDriverEvents()

    data object Sent : CallDriverEvents()
}
