/*
 * Binds the tracking primer screen: a title, a privacy policy link text, and accept and dismiss
 * buttons in a LinearLayout root. inflate passes the unattached root to bind, which requires all
 * four views and throws NullPointerException naming the first one absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class FragmentTrackingPrimerBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView titleTextView;
    public final TextView privacyPolicyLink;
    public final Button acceptButton;
    public final Button dismissButton;

    private FragmentTrackingPrimerBinding(LinearLayout rootView, TextView titleTextView, TextView privacyPolicyLink,
            Button acceptButton, Button dismissButton) {
        this.rootView = rootView;
        this.titleTextView = titleTextView;
        this.privacyPolicyLink = privacyPolicyLink;
        this.acceptButton = acceptButton;
        this.dismissButton = dismissButton;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentTrackingPrimerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Unattached inflation returns the layout's own root, so bind sees the LinearLayout rather
        // than the parent.
        View root = inflater.inflate(R.layout.fragment_tracking_primer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentTrackingPrimerBinding bind(View rootView) {
        // The lookups nest, so each view is searched only after the previous one is found, and id
        // always holds the ID of the lookup that failed; for example, with the title and link
        // present but no accept button, the message names acceptButton.
        int id = R.id.titleTextView;
        TextView titleTextView = rootView.findViewById(id);
        if (titleTextView != null) {
            id = R.id.privacyPolicyLink;
            TextView privacyPolicyLink = rootView.findViewById(id);
            if (privacyPolicyLink != null) {
                id = R.id.acceptButton;
                Button acceptButton = rootView.findViewById(id);
                if (acceptButton != null) {
                    id = R.id.dismissButton;
                    Button dismissButton = rootView.findViewById(id);
                    if (dismissButton != null) {
                        // The cast throws ClassCastException if the root is not a LinearLayout.
                        return new FragmentTrackingPrimerBinding((LinearLayout) rootView, titleTextView, privacyPolicyLink,
                                acceptButton, dismissButton);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
