/*
 * Single-method contract called for a back press that answers with a Boolean.
 */
package ui

interface BackPressHandler {
    fun handleBackPressed(): Boolean
}
