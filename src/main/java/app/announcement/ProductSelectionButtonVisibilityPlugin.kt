package app.announcement

import app.di.CancellationNote
import flow.Feature
import ride.RideEvent

class ProductSelectionButtonVisibilityPlugin : CancellationDelegate, Feature {
  /**
   * Fed by registerChanges with every RideFilterType signal and read by input, so both share one
   * stream.
   */
  private val signals: Eg.b_2<RideFilterType> = Eg.b_2.E0()

  private val input: dg.o_2<CancellationNote> = signals
      .a0(RideFilterType.Signal::class.java)
      .U { signal -> signal.note }

  override fun registerChanges(knot: cg.b_2<RideEvent>) {
    knot.k {
      a {
        // forward every performed action to the signal stream
        b(cg.w_2(RideFilterType::class.java) { signal -> signals.f(signal) })
      }
    }
  }

  override fun stream(): dg.o_2<CancellationNote> = input
}
