/*
 * Binds the payment layout. inflate builds the view tree, and bind finds the included layout, the
 * submit button and the title view in that order, stopping at the first one that is missing.
 */
package binding;

import bindingres.LayoutIds;
import bindingres.ViewIds;

import includes.IncludedBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PaymentLayoutBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final IncludedBinding includedBinding;
    public final Button submitButton;
    public final TextView titleView;

    private PaymentLayoutBinding(ConstraintLayout rootView, IncludedBinding includedBinding, Button submitButton,
            TextView titleView) {
        this.rootView = rootView;
        this.includedBinding = includedBinding;
        this.submitButton = submitButton;
        this.titleView = titleView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static PaymentLayoutBinding bind(View rootView) {
        // i always holds the id of the most recent lookup, so the exception below names the first
        // view that was not found. The included view is further bound through
        // IncludedBinding.bind.
        int i = ViewIds.included;
        View view = ViewBindings.findChildViewById(rootView, i);
        if (view != null) {
            IncludedBinding viewBinding = IncludedBinding.bind(view);
            i = ViewIds.submitButton;
            Button button = (Button) ViewBindings.findChildViewById(rootView, i);
            if (button != null) {
                i = ViewIds.titleView;
                TextView textView = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (textView != null) {
                    // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
                    return new PaymentLayoutBinding((ConstraintLayout) rootView, viewBinding, button, textView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static PaymentLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater use it for layout params without attaching
        // the root. The root is added explicitly only when asked, so parent must be non-null in
        // that case.
        View root = inflater.inflate(LayoutIds.paymentLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
