/*
 * Relays RideFilterType.Signal actions from the knot as a stream of their cancellation notes.
 * attach registers an action watcher that pushes RideFilterType actions into the signaler, and
 * stream() keeps only the Signal subtype, mapped to its note, so nothing is emitted before attach
 * runs.
 */
package app.announcement

import app.di.CancellationNote
import flow.Feature
import knot.Knot
import ride.RideEvent
import signals.Signaler

class ProductSelectionButtonVisibilityPlugin : CancellationDelegate, Feature<RideEvent> {
  private val signals: Signaler<RideFilterType> = Signaler.create()

  private val input: io.reactivex.rxjava3.core.Observable<CancellationNote> = signals
      .ofType(RideFilterType.Signal::class.java)
      .map { signal -> signal.note }

  override fun attach(knot: Knot<RideEvent>) {
    knot.registerPrime {
      actions {
        // forward every performed action to the signal stream
        watch<RideFilterType> { signal -> signals.accept(signal) }
      }
    }
  }

  override fun stream(): io.reactivex.rxjava3.core.Observable<CancellationNote> = input
}
