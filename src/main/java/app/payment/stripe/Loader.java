/*
 * Suspend-style contract: load runs through a raw Kotlin Continuation.
 */
package app.payment.stripe;

import kotlin.coroutines.Continuation;

public interface Loader {
    Object load(Continuation continuation);
}
