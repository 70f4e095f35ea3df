/*
 * Holds direct references to the cancellation-priming layout's views: a message, an open-app group
 * with two buttons, and an OK group with a dismiss button. inflate builds the layout and passes
 * the root to bind, which casts it and looks up each view once in the constructor.
 */
package cancellation.priming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class FragmentCancellationPrimingBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView messageView;
    public final LinearLayout openAppGroup;
    public final Button openAppButton;
    public final Button cancelButton;
    public final LinearLayout okGroup;
    public final Button dismissButton;

    private FragmentCancellationPrimingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id the layout lacks, and nothing here checks, so such a
        // field is null rather than bind failing.
        this.messageView = rootView.findViewById(R.id.messageView);
        this.openAppGroup = rootView.findViewById(R.id.openAppGroup);
        this.openAppButton = rootView.findViewById(R.id.openAppButton);
        this.cancelButton = rootView.findViewById(R.id.cancelButton);
        this.okGroup = rootView.findViewById(R.id.okGroup);
        this.dismissButton = rootView.findViewById(R.id.dismissButton);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentCancellationPrimingBinding bind(View rootView) {
        // A root that is not a LinearLayout throws ClassCastException here.
        return new FragmentCancellationPrimingBinding((LinearLayout) rootView);
    }

    public static FragmentCancellationPrimingBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching lets the root take the parent's layout
        // params; addView attaches only on request, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_cancellation_priming, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
