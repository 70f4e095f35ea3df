/*
 * Holds the navigation drawer header: a ComposeView for product selection above a title and a
 * subtitle. Only bind is offered, so callers reach this binding through an already inflated header
 * view, for example from inside the navigation drawer's own bind.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class NavigationHeaderBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ComposeView navigationHeaderProductSelection;
    public final TextView titleTextView;
    public final TextView subtitleTextView;

    private NavigationHeaderBinding(LinearLayout rootView, ComposeView navigationHeaderProductSelection,
            TextView titleTextView, TextView subtitleTextView) {
        this.rootView = rootView;
        this.navigationHeaderProductSelection = navigationHeaderProductSelection;
        this.titleTextView = titleTextView;
        this.subtitleTextView = subtitleTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static NavigationHeaderBinding bind(View rootView) {
        // id is set just before each lookup. When a lookup returns null, id still names that view,
        // so the exception reports the first required view that is missing.
        int id = R.id.navigationHeaderProductSelection;
        ComposeView productSelection = rootView.findViewById(id);
        if (productSelection != null) {
            id = R.id.titleTextView;
            TextView titleTextView = rootView.findViewById(id);
            if (titleTextView != null) {
                id = R.id.subtitleTextView;
                TextView subtitleTextView = rootView.findViewById(id);
                if (subtitleTextView != null) {
                    // The root is cast only after all three views are found, so a root that is not
                    // a LinearLayout fails with ClassCastException rather than the missing-view
                    // error.
                    return new NavigationHeaderBinding((LinearLayout) rootView, productSelection, titleTextView,
                            subtitleTextView);
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the full resource name of
        // that id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
