package marketing.primer

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The primer's view model: the fragment's accept/skip/decide calls and streams map onto the
 * presenter's grant/decline/handleEvent and its state streams.
 */
abstract class BasePresenter : ViewModel() {

    protected val owner = CompositeDisposable()

    abstract val events: Observable<Unit>
    abstract val eventStream: Observable<out PrimerEvent>
    abstract val distinctState: Observable<Boolean>

    abstract fun grant()
    abstract fun decline()
    abstract fun handleEvent(event: PrimerEvent)

    fun accept() = grant()

    fun skip() = decline()

    fun decide(event: PrimerEvent) = handleEvent(event)

    fun navigateNext(): Observable<Unit> = events

    fun buttonsEnabled(): Observable<Boolean> = distinctState

    fun decisions(): Observable<out PrimerEvent> = eventStream

    override fun onCleared() {
        owner.dispose()
    }
}
