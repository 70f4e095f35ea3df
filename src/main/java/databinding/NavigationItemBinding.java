/*
 * Holds one navigation drawer entry: an icon, a title and a notification dot. bind requires all
 * three views and fails naming the first one that is absent. inflate builds the entry from its
 * layout, attaches it only on request, and binds the new entry.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class NavigationItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView icon;
    public final TextView title;
    public final View notificationDot;

    private NavigationItemBinding(LinearLayout rootView, ImageView icon, TextView title, View notificationDot) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.notificationDot = notificationDot;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Lookups run in the order icon, title, dot. For example, if the title is absent, the dot is
     * never searched and the error names the title id.
     */
    public static NavigationItemBinding bind(View rootView) {
        int id = R.id.navigationItemIcon;
        ImageView icon = rootView.findViewById(id);
        if (icon != null) {
            id = R.id.navigationItemTitle;
            TextView title = rootView.findViewById(id);
            if (title != null) {
                id = R.id.notificationDot;
                View notificationDot = rootView.findViewById(id);
                if (notificationDot != null) {
                    return new NavigationItemBinding((LinearLayout) rootView, icon, title, notificationDot);
                }
            }
        }
        // Thrown as NullPointerException carrying the resource name of the id that was last
        // assigned.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The parent is given to inflate with attach set to false, so layout params come from the
     * parent without attaching. attachToParent then decides whether the entry is added.
     */
    public static NavigationItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.navigation_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
