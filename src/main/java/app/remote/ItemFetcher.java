/*
 * Kotlin suspend form: lookup by int id, result a Boolean.
 */
package app.remote;

import kotlin.coroutines.Continuation;

public interface ItemFetcher {

    Object fetchById(int id, Continuation<? super Boolean> continuation);
}
