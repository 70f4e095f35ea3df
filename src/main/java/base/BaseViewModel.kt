/*
 * Base view model holding Rx subscriptions in disposables, which are disposed when the model is
 * cleared. messages emits nothing unless a subclass overrides it.
 */
package base

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import text.UiText

abstract class BaseViewModel : ViewModel() {

    protected val disposables = CompositeDisposable()

    /** Texts the screen shows as messages. */
    open val messages: Flow<UiText> = emptyFlow()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
