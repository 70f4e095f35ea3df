/*
 * Holds one SavedStateHandle and exposes it unchanged as handle.
 */
package paypal2

import androidx.lifecycle.SavedStateHandle

class SavedStateHandleHolder(
    val handle: SavedStateHandle
)
