/*
 * Declares a listener that receives one PaymentMethod result.
 */
package app.payment2;

import payment.model.PaymentMethod;

public interface Callback {
    void onResult(PaymentMethod paymentMethod);
}
