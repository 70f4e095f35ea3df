/*
 * Declares a launcher that takes a Fragment, a PaymentMethod and a String-to-Single function, and
 * yields a Single of FetchResult.
 */
package app.payment2;

import androidx.fragment.app.Fragment;
import io.reactivex.rxjava3.core.Single;
import kotlin.jvm.functions.Function1;
import payment.model.PaymentMethod;

public interface FlowLauncher {
    Single<FetchResult> launch(Fragment fragment, PaymentMethod paymentMethod, Function1<String, Single<FetchResult>> function1);
}
