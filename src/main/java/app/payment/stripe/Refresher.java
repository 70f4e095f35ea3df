/*
 * Suspend-style refresh that reports a Result2 typed by Unit and ValidationResult.
 */
package app.payment.stripe;

import kotlin.coroutines.Continuation;

public interface Refresher {
    Object refresh(Continuation<? super outcome.Result2<kotlin.Unit, ValidationResult>> continuation);
}
