/*
 * Offers two public static helpers that delegate to private implementations. One copies a map
 * without its null-valued entries, and the other maps a payment method's type to an icon resource
 * id.
 */
package calrivik;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import commonres.CommonIcons;
import payment.model.PaymentMethod;
import paymentres.PaymentIcons;

/**
 * UI helpers for payment methods.
 */
public abstract class PaymentUiUtils {

    public static Map filterNonNullValues(Map map) {
        return filterNonNullEntries(map);
    }

    public static int getPaymentIconRes(PaymentMethod paymentMethod) {
        return resolvePaymentIconRes(paymentMethod);
    }

    /**
     * Keys are not checked, so a null key with a non-null value survives. MapsKt.toMap keeps the
     * source iteration order, and an empty or all-null map gives an empty map.
     */
    private static Map filterNonNullEntries(Map map) {
        Collection pairs = new ArrayList<>();

        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();

            Pair pair = null;

            if (value != null) {
                pair = TuplesKt.to(key, value);
            }

            if (pair != null) {
                pairs.add(pair);
            }
        }

        return MapsKt.toMap(pairs);
    }

    private static int resolvePaymentIconRes(PaymentMethod paymentMethod) {
        int result;

        // A null payment method or a null type throws NullPointerException. SERVICE_CREDITS and
        // any type without its own case both yield the service credits icon.
        switch (paymentMethod.getType()) {
            case CREDIT_CARD:
                result = CommonIcons.card;
                break;
            case PAYPAL:
                result = PaymentIcons.paypal;
                break;
            case SEPA_DEBIT:
                result = PaymentIcons.sepaDebit;
                break;
            case SERVICE_CREDITS:
                result = PaymentIcons.serviceCredits;
                break;
            default:
                result = PaymentIcons.serviceCredits;
                break;
        }

        return result;
    }
}
