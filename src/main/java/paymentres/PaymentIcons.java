/*
 * Exposes payment icon resource ids as Java constants, read from LegalResources once, when the
 * class initializes.
 */
package paymentres;

import legal.LegalResources;

/** The icons of the payment method types. */
public final class PaymentIcons {
    public static final int paypal = LegalResources.INSTANCE.getPaypal();
    public static final int sepaDebit = LegalResources.INSTANCE.getSepa();
    public static final int serviceCredits = LegalResources.INSTANCE.getCredits();

    private PaymentIcons() {}
}
