/*
 * View binding for the help layout. It inflates the layout detached and adds it to the parent only
 * on request, then bind looks up the toolbar and the actions container. Unlike HelpBaseBinding,
 * both views sit in one Content holder, with the toolbar one level deeper in AppBar. Callers reach
 * them as content.actions and content.appBar.toolbar.
 */
package help.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class HelpBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Content content;

    private HelpBinding(LinearLayout rootView, Content content) {
        this.rootView = rootView;
        this.content = content;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static HelpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation returns the layout root itself, which bind then casts.
        View root = inflater.inflate(R.layout.help_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HelpBinding bind(View rootView) {
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.help_toolbar);
        LinearLayout actions = ViewBindings.findChildViewById(rootView, R.id.help_actions);
        // The root must be a LinearLayout for the cast; an ID absent from the layout leaves that
        // field null.
        return new HelpBinding((LinearLayout) rootView, new Content(new AppBar(toolbar), actions));
    }

    public static final class Content {
        public final AppBar appBar;
        public final LinearLayout actions;

        Content(AppBar appBar, LinearLayout actions) {
            this.appBar = appBar;
            this.actions = actions;
        }
    }

    public static final class AppBar {
        public final Toolbar toolbar;

        AppBar(Toolbar toolbar) {
            this.toolbar = toolbar;
        }
    }
}
