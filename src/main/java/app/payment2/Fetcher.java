/*
 * Declares a suspending fetch keyed by a String, using the Continuation convention.
 */
package app.payment2;

import kotlin.coroutines.Continuation;

public interface Fetcher {
    Object fetch(String str, Continuation continuation);
}
