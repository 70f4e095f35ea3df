/*
 * Binds the given disposables and the knot to the base view model's disposables, attaches every
 * feature registrar to the knot and only then starts it, and exposes the child view models as
 * properties.
 */
package app.map

import base.BaseViewModel
import binding.StoreBinder
import flow.Feature
import knot.Knot
import ride.RideEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable as Disposables

class ScreenViewModel(
    knot: Knot<RideEvent>,
    disposables: Disposables,
    primeRegistrars: Set<Feature<RideEvent>>,
    val bottomSheetViewModel: BottomSheetViewModel,
    val mainViewModel: MainViewModel,
    val mapViewModel: MapFacade,
    val buttonsViewModel: ButtonsViewModel,
) : BaseViewModel() {

    init {
        StoreBinder.bind(this.disposables, disposables)
        StoreBinder.bind(this.disposables, knot)
        primeRegistrars.forEach { registrar -> registrar.attach(knot) }
        knot.start()
    }
}
