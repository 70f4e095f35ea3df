package foreground

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Tells whoever listens each time the app comes to the foreground.
 */
class ForegroundObserver {
    private val foregrounds = PublishSubject.create<Unit>()

    fun onForeground() {
        foregrounds.onNext(Unit)
    }

    fun foregrounds(): Observable<Unit> = foregrounds
}
