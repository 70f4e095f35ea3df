package outputs

import io.reactivex.rxjava3.core.Observable

/** A view model's stream for its screen. */
typealias Output<T> = Observable<T>
