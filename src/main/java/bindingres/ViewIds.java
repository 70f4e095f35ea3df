/*
 * Exposes resource ids of the payment section's views as static fields.
 */
package bindingres;

import app.R;

public abstract class ViewIds {

    public static int included = R.id.payment_included;

    public static int submitButton = R.id.submitButton;

    public static int titleView = R.id.titleView;
}
