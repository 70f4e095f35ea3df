/*
 * View binding for an included app bar. The root AppBarLayout is exposed both as the root and as
 * appBarLayout, and its toolbar child is bound through ToolbarBinding.
 */
package includes;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;
import com.google.android.material.appbar.AppBarLayout;

public final class IncludedBinding implements ViewBinding {
    private final AppBarLayout rootView;
    public final AppBarLayout appBarLayout;
    public final ToolbarBinding toolbarBinding;

    private IncludedBinding(AppBarLayout rootView, ToolbarBinding toolbarBinding) {
        this.rootView = rootView;
        this.appBarLayout = rootView;
        this.toolbarBinding = toolbarBinding;
    }

    @Override
    public AppBarLayout getRoot() {
        return this.rootView;
    }

    public static IncludedBinding bind(View rootView) {
        int id = R.id.included_toolbar;
        View toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            // The toolbar is required: a missing child fails here with the resource name of its ID
            // instead of leaving a null field.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The root must be an AppBarLayout for this cast to succeed.
        return new IncludedBinding((AppBarLayout) rootView, ToolbarBinding.bind(toolbar));
    }
}
