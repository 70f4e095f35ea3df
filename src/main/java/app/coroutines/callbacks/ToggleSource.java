/*
 * Suspend-style setter: updateFlag reports a Result2 typed by Unit and Throwable through its
 * Continuation.
 */
package app.coroutines.callbacks;

import kotlin.coroutines.Continuation;

public interface ToggleSource {

    Object updateFlag(boolean enabled, Continuation<? super outcome.Result2<kotlin.Unit, Throwable>> continuation);
}
