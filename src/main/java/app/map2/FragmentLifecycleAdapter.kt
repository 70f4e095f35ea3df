/*
 * Binds the fragment to the view model's bottom-sheet content once the view reports ready.
 */
package app.map2

import app.map.BottomSheetDelegateWrapper

class FragmentLifecycleAdapter(
    private val fragment: MapFragment,
    private val viewModel: BottomSheetDelegateWrapper
) : LifecycleCallbacks {

    override fun onViewReady() {
        fragment.bind(viewModel.bottomSheetContent)
    }
}
