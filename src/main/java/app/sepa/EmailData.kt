package app.sepa

import app.textref.TextRef

/**
 * Address is plain text; the body comes from a string resource.
 */
data class EmailData(val address: TextRef, val body: TextRef)
