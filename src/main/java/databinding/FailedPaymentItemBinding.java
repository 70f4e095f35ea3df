/*
 * Binds one failed-payment row: a headline, four subtitle texts and a more button under a
 * LinearLayout root. inflate creates the row and hands its root to bind; lookups are unchecked, so
 * any missing ID yields a null field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class FailedPaymentItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView headline;
    public final TextView subtitle1;
    public final TextView subtitle2;
    public final TextView subtitle3;
    public final TextView subtitle4;
    public final ImageButton moreButton;

    private FailedPaymentItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.headline = rootView.findViewById(R.id.headline);
        this.subtitle1 = rootView.findViewById(R.id.subtitle1);
        this.subtitle2 = rootView.findViewById(R.id.subtitle2);
        this.subtitle3 = rootView.findViewById(R.id.subtitle3);
        this.subtitle4 = rootView.findViewById(R.id.subtitle4);
        this.moreButton = rootView.findViewById(R.id.moreButton);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FailedPaymentItemBinding bind(View rootView) {
        // The cast fails with ClassCastException if the row's root is not a LinearLayout.
        return new FailedPaymentItemBinding((LinearLayout) rootView);
    }

    public static FailedPaymentItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the row itself, not the parent, with the parent's layout
        // parameters; addView attaches it only when asked.
        View root = inflater.inflate(R.layout.failed_payment_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
