/*
 * Holds the recipient address and body text for a support email.
 */
package app.sepa

import text.UiText as TextRef

data class EmailData(val address: TextRef, val body: TextRef)
