/*
 * Binds the permission prompt, an allow and a cancel button in a LinearLayout root; bind requires
 * both, and inflate passes it the unattached root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class FragmentPermissionBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button allowButton;
    public final Button cancelButton;

    private FragmentPermissionBinding(LinearLayout rootView, Button allowButton, Button cancelButton) {
        this.rootView = rootView;
        this.allowButton = allowButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentPermissionBinding bind(View rootView) {
        // id follows the lookup in progress: if allowButton is missing the message names it,
        // otherwise cancelButton, which is only searched after allowButton is found.
        int id = R.id.allowButton;
        Button allowButton = rootView.findViewById(id);
        if (allowButton != null) {
            id = R.id.cancelButton;
            Button cancelButton = rootView.findViewById(id);
            if (cancelButton != null) {
                // Throws ClassCastException if the root is not a LinearLayout.
                return new FragmentPermissionBinding((LinearLayout) rootView, allowButton, cancelButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static FragmentPermissionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, the inflated root, not the parent, comes back for bind.
        View root = inflater.inflate(R.layout.fragment_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
