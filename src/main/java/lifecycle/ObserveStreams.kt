package lifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/** Delivers the stream's values on the main thread. */
fun <T : Any> Observable<T>.observe(onNext: (T) -> Unit): Disposable =
    observeOn(AndroidSchedulers.mainThread()).subscribe(onNext)

/** Like [observe], but only changed values, so a view animates once per change. */
fun <T : Any> Observable<T>.observeAnimated(onNext: (T) -> Unit): Disposable = distinctUntilChanged().observe(onNext)
