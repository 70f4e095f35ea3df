/*
 * Declares a launcher that takes a Fragment, a String, an int and a PaymentMethod, and returns a
 * raw Single.
 */
package app.payment2;

import androidx.fragment.app.Fragment;
import io.reactivex.rxjava3.core.Single;
import payment.model.PaymentMethod;

public interface StringIntLauncher {
    Single launch(Fragment fragment, String str, int i, PaymentMethod paymentMethod);
}
