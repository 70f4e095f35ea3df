/*
 * Declares a mapping that selects one PaymentMethod from a collection of them.
 */
package app.payment2;

import java.util.Collection;
import payment.model.PaymentMethod;

public interface SelectionMapper {
    PaymentMethod map(Collection<? extends PaymentMethod> collection);
}
