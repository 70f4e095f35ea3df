package calrivik;

import Qg.M_2;
import Qg.g_2;

import androidx.fragment.app.p_2;
import androidx.lifecycle.ViewModel;

/**
 * View model contract for payment results. Every setter and clearPaymentPreview address one entry
 * by paymentKey, while reset takes no key.
 */
public abstract class PaymentViewModel extends ViewModel {

    public abstract g_2 getUiState();

    public abstract g_2 getEvents();

    public abstract void registerPaymentResultListener(String paymentKey, p_2 fragment);

    public abstract void setLongPaymentResult(String paymentKey, long paymentValue, PaymentActions.Action action);

    public abstract void setPaymentPreview(String paymentKey, Object objectContent, PaymentActions.Action action);

    public abstract void clearPaymentPreview(String paymentKey);

    /**
     * Only the int variant carries an extra listenerBundle value alongside the result.
     */
    public abstract void setIntPaymentResult(String paymentKey, int paymentValue, int listenerBundle,
            PaymentActions.Action action);

    public abstract void reset();

    public abstract M_2 getPaymentState();
}
