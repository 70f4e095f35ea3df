/*
 * Holds the whole navigation drawer. This includes the avatar, a nested header binding, the
 * environment label, the item list, the logout button and two footer texts. bind checks each
 * required view in turn and builds the nested header through NavigationHeaderBinding.bind. inflate
 * merges the layout into the parent and then binds the parent itself, so callers must supply a
 * non-null parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class NavigationViewBinding implements ViewBinding {
    /**
     * Typed as View rather than LinearLayout, because the root is whatever parent the merged views
     * were put into.
     */
    private final View rootView;
    public final ImageView avatarImageView;
    public final NavigationHeaderBinding navDrawerHeader;
    public final TextView environmentTextView;
    public final RecyclerView recyclerView;
    public final Button logoutButton;
    public final TextView imprintTextView;
    public final TextView footerTextView;

    private NavigationViewBinding(View rootView, ImageView avatarImageView, NavigationHeaderBinding navDrawerHeader,
            TextView environmentTextView, RecyclerView recyclerView, Button logoutButton, TextView imprintTextView,
            TextView footerTextView) {
        this.rootView = rootView;
        this.avatarImageView = avatarImageView;
        this.navDrawerHeader = navDrawerHeader;
        this.environmentTextView = environmentTextView;
        this.recyclerView = recyclerView;
        this.logoutButton = logoutButton;
        this.imprintTextView = imprintTextView;
        this.footerTextView = footerTextView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    public static NavigationViewBinding bind(View rootView) {
        int id = R.id.avatarImageView;
        ImageView avatarImageView = rootView.findViewById(id);
        if (avatarImageView != null) {
            id = R.id.navDrawerHeader;
            // The header container is found first, and then its own children are bound from it.
            View header = rootView.findViewById(id);
            if (header != null) {
                // Can throw on its own with the header's missing-view error, or with
                // ClassCastException if the container is not a LinearLayout. In either case no
                // error naming an outer id is produced.
                NavigationHeaderBinding navDrawerHeader = NavigationHeaderBinding.bind(header);
                id = R.id.environmentTextView;
                TextView environmentTextView = rootView.findViewById(id);
                if (environmentTextView != null) {
                    id = R.id.recyclerView;
                    RecyclerView recyclerView = rootView.findViewById(id);
                    if (recyclerView != null) {
                        id = R.id.logoutButton;
                        Button logoutButton = rootView.findViewById(id);
                        if (logoutButton != null) {
                            id = R.id.imprintTextView;
                            TextView imprintTextView = rootView.findViewById(id);
                            if (imprintTextView != null) {
                                id = R.id.footerTextView;
                                TextView footerTextView = rootView.findViewById(id);
                                if (footerTextView != null) {
                                    return new NavigationViewBinding(rootView, avatarImageView, navDrawerHeader,
                                            environmentTextView, recyclerView, logoutButton, imprintTextView,
                                            footerTextView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Names the first missing view among the outer lookups, following the order in which id
        // was reassigned above.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The layout's root is a merge tag, so its views always go into parent.
     */
    public static NavigationViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A merged layout has no root of its own, so inflating without a parent cannot work; the
        // null check fails early with the name "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to a non-null parent, so the merged views become the
        // parent's children.
        inflater.inflate(R.layout.navigation_view, parent);
        // Binding the parent makes the parent the binding's root.
        return bind(parent);
    }
}
