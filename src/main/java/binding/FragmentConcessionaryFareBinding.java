/*
 * Binds the concessionary-fare layout: a LinearLayout root holding an included section and a
 * submit button. inflate inflates the layout and passes it to bind, which looks up both views and
 * throws naming the first one missing.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;
import includes.IncludedBinding;

public final class FragmentConcessionaryFareBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final IncludedBinding includedBinding;
    public final Button submitButton;

    private FragmentConcessionaryFareBinding(LinearLayout rootView, IncludedBinding includedBinding,
            Button submitButton) {
        this.rootView = rootView;
        this.includedBinding = includedBinding;
        this.submitButton = submitButton;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentConcessionaryFareBinding bind(View rootView) {
        // id is reassigned before each lookup, so the exception below names the view that was not
        // found.
        int id = R.id.concessionary_included;
        View included = ViewBindings.findChildViewById(rootView, id);
        if (included != null) {
            id = R.id.concessionary_submit_button;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton != null) {
                // The root must be a LinearLayout, or this cast throws a ClassCastException.
                return new FragmentConcessionaryFareBinding((LinearLayout) rootView, IncludedBinding.bind(included),
                        submitButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static FragmentConcessionaryFareBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached and then added by hand when asked; attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_concessionary_fare, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
