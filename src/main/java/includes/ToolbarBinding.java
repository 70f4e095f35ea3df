/*
 * Binds a view that is itself a Toolbar, so getRoot and toolbar return the same view; bind only
 * casts and does no lookup.
 */
package includes;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class ToolbarBinding implements ViewBinding {
    private final Toolbar rootView;
    public final Toolbar toolbar;

    private ToolbarBinding(Toolbar rootView) {
        this.rootView = rootView;
        this.toolbar = rootView;
    }

    @Override
    public Toolbar getRoot() {
        return this.rootView;
    }

    public static ToolbarBinding bind(View rootView) {
        return new ToolbarBinding((Toolbar) rootView);
    }
}
