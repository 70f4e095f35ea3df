/*
 * Hides the observable's identity with hide() and casts the result, unchecked, to Output.
 */
package adapters

import io.reactivex.rxjava3.core.Observable
import outputs.Output

@Suppress("UNCHECKED_CAST")
fun <T> Observable<out T>.toOutput(): Output<T> = hide() as Output<T>
