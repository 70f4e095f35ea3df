/*
 * Declares the payment view model contract without any state. UI state and events are exposed as
 * Flows and payment state as a StateFlow. The other methods register listeners or set, preview,
 * clear or reset results; most are keyed by a paymentKey, and some also take a
 * PurchaseOption.OptionType.
 */
package calrivik;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.Flow;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

public abstract class PaymentViewModel extends ViewModel {

    public abstract Flow getUiState();

    public abstract Flow getEvents();

    public abstract void registerPaymentResultListener(String paymentKey, Fragment fragment);

    public abstract void setLongPaymentResult(String paymentKey, long paymentValue, PurchaseOption.OptionType action);

    public abstract void setPaymentPreview(String paymentKey, Object objectContent, PurchaseOption.OptionType action);

    public abstract void clearPaymentPreview(String paymentKey);

    public abstract void setIntPaymentResult(String paymentKey, int paymentValue, int listenerBundle,
            PurchaseOption.OptionType action);

    public abstract void reset();

    public abstract StateFlow getPaymentState();
}
