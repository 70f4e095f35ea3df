/*
 * Declares a launcher that takes a Fragment, a String, a PaymentMethod and an Instant, and returns
 * a raw Single.
 */
package app.payment2;

import androidx.fragment.app.Fragment;
import io.reactivex.rxjava3.core.Single;
import java.time.Instant;
import payment.model.PaymentMethod;

public interface InstantLauncher {
    Single launch(Fragment fragment, String str, PaymentMethod paymentMethod, Instant instant);
}
