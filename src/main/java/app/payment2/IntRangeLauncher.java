/*
 * Declares a launcher that takes a Fragment, two ints and a PaymentMethod, and returns a raw
 * Single.
 */
package app.payment2;

import androidx.fragment.app.Fragment;
import io.reactivex.rxjava3.core.Single;
import payment.model.PaymentMethod;

public interface IntRangeLauncher {
    Single launch(Fragment fragment, int i, int i2, PaymentMethod paymentMethod);
}
