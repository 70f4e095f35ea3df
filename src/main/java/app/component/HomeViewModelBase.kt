package app.component

import base.BaseViewModel
import io.reactivex.rxjava3.core.Observable
import text.UiText

/**
 * The tracking primer's screen contract: what the fragment observes and the actions it calls.
 */
abstract class HomeViewModelBase : BaseViewModel() {

    protected val scope get() = disposables

    abstract val uiState: Observable<Unit>
    abstract val errors: Observable<UiText>
    abstract val loading: Observable<String>
    abstract val selection: Observable<Boolean>
    abstract val searchQuery: Observable<Boolean>

    abstract fun onAccept()
    abstract fun onClear()
    abstract fun onDispose()

    fun onRetryClicked() = onDispose()
}
