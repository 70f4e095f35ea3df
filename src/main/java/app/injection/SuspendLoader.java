/*
 * Loads a value through a Kotlin Continuation, as a suspend function.
 */
package app.injection;

import kotlin.coroutines.Continuation;

public interface SuspendLoader {

    Object load(Continuation continuation);
}
