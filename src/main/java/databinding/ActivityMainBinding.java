/*
 * Binds the main activity layout, a coordinator root holding a drawer layout and a navigation
 * view. inflate creates the tree and passes its root to bind, which requires both children and
 * throws with the missing view's resource name if either is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.viewbinding.ViewBinding;

import app.R;
import com.dormeria.ui.widgets.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final CoordinatorLayout rootCoordinatorLayout;
    public final DrawerLayout drawerLayout;
    public final NavigationView navigationView;

    private ActivityMainBinding(CoordinatorLayout rootView, DrawerLayout drawerLayout,
            NavigationView navigationView) {
        this.rootView = rootView;
        // The root view doubles as rootCoordinatorLayout; both fields hold the same object.
        this.rootCoordinatorLayout = rootView;
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMainBinding bind(View rootView) {
        // id always holds the last ID searched, so the exception below names exactly the view that
        // was not found.
        int id = R.id.drawerLayout;
        DrawerLayout drawerLayout = rootView.findViewById(id);
        if (drawerLayout != null) {
            id = R.id.navigationView;
            NavigationView navigationView = rootView.findViewById(id);
            if (navigationView != null) {
                return new ActivityMainBinding((CoordinatorLayout) rootView, drawerLayout, navigationView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, inflate returns the layout's own root rather than the parent,
        // while the parent still supplies layout parameters; attaching is done by hand below.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
