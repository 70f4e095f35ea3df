/*
 * Binds the marketing primer layout: a LinearLayout root that holds an accept button and a skip
 * button, each found by id. inflate never attaches during inflation. It adds the root to the
 * parent itself only when asked, then hands the root to bind.
 */
package marketing.primer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class FragmentMarketingPrimerBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button acceptButton;
    public final Button skipButton;

    private FragmentMarketingPrimerBinding(LinearLayout rootView, Button acceptButton, Button skipButton) {
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.skipButton = skipButton;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentMarketingPrimerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_marketing_primer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the buttons in order, acceptButton then skipButton. The exception names the first
     * id that is missing: if acceptButton exists but skipButton does not, the message ends with
     * the skipButton resource name.
     */
    public static FragmentMarketingPrimerBinding bind(View rootView) {
        int id = R.id.acceptButton;
        Button acceptButton = rootView.findViewById(id);
        if (acceptButton != null) {
            id = R.id.skipButton;
            Button skipButton = rootView.findViewById(id);
            if (skipButton != null) {
                // The root must be a LinearLayout, or this cast throws ClassCastException.
                return new FragmentMarketingPrimerBinding((LinearLayout) rootView, acceptButton, skipButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
