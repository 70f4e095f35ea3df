/*
 * Declares a suspending launcher that takes a Fragment, two Strings, an int and a PaymentMethod.
 */
package app.payment2;

import androidx.fragment.app.Fragment;
import kotlin.coroutines.Continuation;
import payment.model.PaymentMethod;

public interface SuspendingLauncher {
    Object launch(Fragment fragment, String str, String str2, int i, PaymentMethod paymentMethod, Continuation continuation);
}
