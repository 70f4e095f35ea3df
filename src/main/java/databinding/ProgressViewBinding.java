/*
 * Holds a progress overlay with a cancel button and a status text. inflate merges the layout into
 * a required parent and binds that parent, so the binding's root is the parent. bind checks that
 * both views exist and fails naming the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class ProgressViewBinding implements ViewBinding {
    private final View rootView;
    public final Button progressCancelButton;
    public final TextView progressTextView;

    private ProgressViewBinding(View rootView, Button progressCancelButton, TextView progressTextView) {
        this.rootView = rootView;
        this.progressCancelButton = progressCancelButton;
        this.progressTextView = progressTextView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /**
     * The layout is a merge, so it is always inflated into parent, and parent is the root.
     */
    public static ProgressViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Merging needs a parent to receive the views, so a null parent fails here with the name
        // "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.progress_view, parent);
        // The root returned by getRoot is therefore the caller's parent, not a view from this
        // layout.
        return bind(parent);
    }

    public static ProgressViewBinding bind(View rootView) {
        // The button is checked first. If both views are absent, the message names the button id.
        int id = R.id.progressCancelButton;
        Button progressCancelButton = rootView.findViewById(id);
        if (progressCancelButton != null) {
            id = R.id.progressTextView;
            TextView progressTextView = rootView.findViewById(id);
            if (progressTextView != null) {
                return new ProgressViewBinding(rootView, progressCancelButton, progressTextView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
