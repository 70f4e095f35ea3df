/*
 * Binds the SEPA list screen: an app bar group, a RecyclerView, the emptyGroup view, a floating
 * action button and a bottom Space on a FrameLayout root. bind casts the root, and the constructor
 * creates the AppBar group before looking up the rest; lookups are unchecked, so absent views
 * leave fields null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.R;
import includes.ToolbarBinding;

public final class FragmentSepaListBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final AppBar appBar;
    public final RecyclerView recyclerView;
    /**
     * Plain View type, so the layout can use any view type for this ID.
     */
    public final View emptyGroup;
    public final FloatingActionButton floatingActionButton;
    public final Space bottomSpace;

    /**
     * App bar views, each searched from the screen root; the toolbar gets a nested ToolbarBinding
     * built here.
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

    private FragmentSepaListBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.appBar = new AppBar(rootView);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.emptyGroup = rootView.findViewById(R.id.emptyGroup);
        this.floatingActionButton = rootView.findViewById(R.id.floatingActionButton);
        this.bottomSpace = rootView.findViewById(R.id.bottomSpace);
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static FragmentSepaListBinding bind(View rootView) {
        // The cast throws ClassCastException if the root is not a FrameLayout.
        return new FragmentSepaListBinding((FrameLayout) rootView);
    }

    public static FragmentSepaListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Unattached inflation returns this layout's root, which addView attaches when requested.
        View root = inflater.inflate(R.layout.fragment_sepa_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
