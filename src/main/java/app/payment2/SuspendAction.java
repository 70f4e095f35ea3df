/*
 * Declares a no-argument suspending action using the Continuation calling convention.
 */
package app.payment2;

import kotlin.coroutines.Continuation;

public interface SuspendAction {
    Object run(Continuation<?> continuation);
}
