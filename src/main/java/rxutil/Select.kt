package rxutil

import io.reactivex.rxjava3.core.Observable
import java.util.Optional

/** Maps each value to a part of it; a null part is passed on as an empty Optional. */
fun <T : Any, R> Observable<T>.select(selector: (T) -> R?): Observable<Optional<R & Any>> =
    map { Optional.ofNullable(selector(it)) }
