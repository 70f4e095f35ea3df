package app.payment2;

import androidx.fragment.app.Fragment;
import io.reactivex.rxjava3.core.Single;
import java.util.List;
import model.PaymentMethod;

public interface ListFlowLauncher {
    /**
     * Asynchronous; the outcome is delivered through the returned Single rather than directly.
     */
    Single launch(Fragment fragment, PaymentMethod paymentMethod, String str, List list, int i, int i2);
}
