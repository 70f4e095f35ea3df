/*
 * View binding for the help layout. inflate creates the layout detached and adds it to the parent
 * only on request, then bind looks up the toolbar and the actions container by ID and wraps them.
 * The toolbar sits two holders deep, at toolbar.appBar.toolbarView, while actions is exposed
 * directly. HelpBase fills actions with one row per contact action.
 */
package help;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class HelpBaseBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ToolbarBinding toolbar;
    public final LinearLayout actions;

    private HelpBaseBinding(LinearLayout rootView, ToolbarBinding toolbar, LinearLayout actions) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.actions = actions;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static HelpBaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than the
        // parent, so bind always gets the view it casts.
        View root = inflater.inflate(R.layout.help_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HelpBaseBinding bind(View rootView) {
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.help_toolbar);
        LinearLayout actions = ViewBindings.findChildViewById(rootView, R.id.help_actions);
        // The root must be a LinearLayout for this cast; an ID missing from the layout leaves that
        // field null rather than throwing.
        return new HelpBaseBinding((LinearLayout) rootView, new ToolbarBinding(new AppBar(toolbar)), actions);
    }

    public static final class ToolbarBinding {
        public final AppBar appBar;

        ToolbarBinding(AppBar appBar) {
            this.appBar = appBar;
        }
    }

    public static final class AppBar {
        public final Toolbar toolbarView;

        AppBar(Toolbar toolbarView) {
            this.toolbarView = toolbarView;
        }
    }
}
