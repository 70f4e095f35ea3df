/*
 * Suspend-style contract: fetch reports a Boolean through its Kotlin Continuation.
 */
package app.coroutines.callbacks;

import kotlin.coroutines.Continuation;

public interface Fetcher {
    Object fetch(Continuation<? super Boolean> continuation);
}
