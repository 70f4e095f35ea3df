/*
 * Holds one payment method row. bind casts the root to LinearLayout and looks up the icon, the
 * title and the subtitles container. The root doubles as the click target. inflate creates the
 * row, attaches it on request and binds it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class PaymentItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout clickArea;
    public final ImageView icon;
    public final TextView title;
    public final LinearLayout subtitles;

    private PaymentItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // clickArea is the root itself, so a listener set on clickArea covers the whole row.
        this.clickArea = rootView;
        this.icon = rootView.findViewById(R.id.paymentItemIcon);
        this.title = rootView.findViewById(R.id.paymentItemTitle);
        // Unchecked lookup: a layout without this id leaves subtitles null.
        this.subtitles = rootView.findViewById(R.id.subtitles);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static PaymentItemBinding bind(View rootView) {
        return new PaymentItemBinding((LinearLayout) rootView);
    }

    /**
     * Inflating with the parent but without attaching keeps the parent's layout params. The row is
     * added only when attachToParent is true.
     */
    public static PaymentItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.payment_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
