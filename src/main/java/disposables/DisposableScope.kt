package disposables

import io.reactivex.rxjava3.disposables.CompositeDisposable

/** The subscriptions of a bound screen, disposed together when it goes. */
typealias DisposableScope = CompositeDisposable
