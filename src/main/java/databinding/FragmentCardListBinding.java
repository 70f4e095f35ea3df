/*
 * Binds the card list screen: an app bar group, a RecyclerView and a floating action button on a
 * FrameLayout root. inflate passes the unattached root to bind, which builds the AppBar group and
 * then the list and button; lookups are unchecked and may leave fields null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.android.material.appbar.AppBarLayout;

import app.R;
import includes.ToolbarBinding;

public final class FragmentCardListBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final AppBar appBar;
    public final RecyclerView recyclerView;
    public final FloatingActionButton fab;

    /**
     * Bundles the app bar layout, toolbar binding and progress bar, all searched from the screen
     * root rather than from the app bar layout.
     */
    public static final class AppBar {
        public final AppBarLayout appBarLayout;
        public final ToolbarBinding toolbarLayout;
        public final ProgressBar appProgressBar;

        private AppBar(View rootView) {
            this.appBarLayout = rootView.findViewById(R.id.appBarLayout);
            this.toolbarLayout = ToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
            this.appProgressBar = rootView.findViewById(R.id.appProgressBar);
        }
    }

    private FragmentCardListBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.appBar = new AppBar(rootView);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.fab = rootView.findViewById(R.id.fab);
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static FragmentCardListBinding bind(View rootView) {
        // The root must be a FrameLayout, otherwise the cast throws.
        return new FragmentCardListBinding((FrameLayout) rootView);
    }

    public static FragmentCardListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Unattached inflation returns this layout's root; addView attaches it only when asked.
        View root = inflater.inflate(R.layout.fragment_card_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
