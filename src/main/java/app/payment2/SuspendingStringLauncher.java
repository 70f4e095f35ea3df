/*
 * Declares a suspending launcher that takes a String, a Fragment and a PaymentMethod.
 */
package app.payment2;

import androidx.fragment.app.Fragment;
import kotlin.coroutines.Continuation;
import payment.model.PaymentMethod;

public interface SuspendingStringLauncher {
    Object launch(String str, Fragment fragment, PaymentMethod paymentMethod, Continuation continuation);
}
