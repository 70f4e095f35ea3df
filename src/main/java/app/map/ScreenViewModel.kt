package app.map

import base.BaseViewModel
import binding.StoreBinder
import feature.FeatureInstaller
import knot.Knot
import rx.Disposables

class ScreenViewModel(
    knot: Knot,
    disposables: Disposables,
    primeRegistrars: Set<FeatureInstaller>,
    val bottomSheetViewModel: BottomSheetViewModel,
    val mainViewModel: MainViewModel,
    val mapViewModel: MapFacade,
    val buttonsViewModel: ButtonsViewModel,
) : BaseViewModel() {

    init {
        StoreBinder.bind(compositeDisposable, disposables)
        StoreBinder.bind(compositeDisposable, knot)
        // Every registrar is installed on the knot before knot.start(), so all are in place once
        // it starts.
        primeRegistrars.forEach { registrar -> registrar.install(knot) }
        knot.start()
    }
}
