/*
 * Declares a no-argument suspending task using the Continuation calling convention.
 */
package app.payment2;

import kotlin.coroutines.Continuation;

public interface SuspendTask {
    Object run(Continuation<?> continuation);
}
