/*
 * Exposes the payment layout's resource id as a static field.
 */
package bindingres;

import app.R;

public abstract class LayoutIds {

    public static int paymentLayout = R.layout.payment_layout;
}
