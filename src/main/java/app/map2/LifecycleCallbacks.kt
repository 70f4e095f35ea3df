package app.map2

/**
 * The steps of a ride-creation screen controller. onCreate sets the map, camera and click handling
 * up, onViewReady starts observing the view model once the screen's own observers are attached.
 */
interface LifecycleCallbacks {
    fun setupMap() = Unit
    fun setupCameraListeners() = Unit
    fun setupClickListeners() = Unit
    fun observeViewModel() = Unit

    fun onCreate() {
        setupMap()
        setupCameraListeners()
        setupClickListeners()
    }

    fun onViewReady() = observeViewModel()

    fun onDestroy() = Unit
}

typealias MapFragment = RideCreationFragment
