/*
 * Binds the missing-email form, an email input and a submit button in a LinearLayout root; inflate
 * creates the tree, and bind requires both views, throwing NullPointerException with the absent
 * view's resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class FragmentMissingEmailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText emailInput;
    public final Button submitButton;

    private FragmentMissingEmailBinding(LinearLayout rootView, EditText emailInput, Button submitButton) {
        this.rootView = rootView;
        this.emailInput = emailInput;
        this.submitButton = submitButton;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentMissingEmailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Returns the layout root itself, since it is inflated unattached.
        View root = inflater.inflate(R.layout.fragment_missing_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMissingEmailBinding bind(View rootView) {
        // id tracks the lookup in progress, so the message names emailInput if it is missing, else
        // submitButton; the button is only searched once the input exists.
        int id = R.id.emailInput;
        EditText emailInput = rootView.findViewById(id);
        if (emailInput != null) {
            id = R.id.submitButton;
            Button submitButton = rootView.findViewById(id);
            if (submitButton != null) {
                // The cast throws ClassCastException if the root is not a LinearLayout.
                return new FragmentMissingEmailBinding((LinearLayout) rootView, emailInput, submitButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
