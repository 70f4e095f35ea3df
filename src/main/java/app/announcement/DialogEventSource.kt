/*
 * Exposes the dialog dispatcher's observed stream as the delegate's events, obtained once at
 * construction.
 */
package app.announcement

import app.di3.DialogEvent
import app.events.Dispatcher

class DialogEventSource(
  dialogEventQueue: Dispatcher<DialogEvent>,
) : DialogDelegate {
  private val events = dialogEventQueue.observe()

  override fun events(): io.reactivex.rxjava3.core.Observable<DialogEvent> = events
}
