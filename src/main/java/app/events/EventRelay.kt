package app.events

import io.reactivex.rxjava3.functions.Consumer

/** Where a screen's parts send their changes: the store's change input. */
typealias EventRelay<T> = Consumer<in T>
