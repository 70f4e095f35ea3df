/*
 * Checks availability asynchronously, emitting a single true or false.
 */
package availability

import io.reactivex.rxjava3.core.Single

interface Availability {
    fun check(): Single<Boolean>
}
