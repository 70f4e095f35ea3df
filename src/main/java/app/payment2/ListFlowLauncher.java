/*
 * Declares a launcher that takes a Fragment, a PaymentMethod, a String, a list of Strings and two
 * ints, and yields a Single of FetchResult.
 */
package app.payment2;

import androidx.fragment.app.Fragment;
import io.reactivex.rxjava3.core.Single;
import java.util.List;
import payment.model.PaymentMethod;

public interface ListFlowLauncher {
    Single<FetchResult> launch(Fragment fragment, PaymentMethod paymentMethod, String str, List<String> list, int i, int i2);
}
