package includes;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class IncludedBinding implements ViewBinding {
    private final View rootView;

    private IncludedBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    public static IncludedBinding bind(View rootView) {
        return new IncludedBinding(rootView);
    }
}
