/*
 * Binds the add-SEPA screen: name, email and IBAN fields plus a mandate text inside a scroll view,
 * and an app bar group. The constructor builds the nested AppBar first, then looks up the form
 * views; no lookup is checked, so absent views leave null fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import app.R;
import includes.ToolbarBinding;

public final class FragmentAddSepaBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final AppBar appBar;
    public final ScrollView scrollView;
    public final EditText nameEditText;
    public final EditText emailEditText;
    public final EditText ibanEditText;
    public final TextView mandateTextView;

    /**
     * Groups the app bar views; they are searched from the whole screen root, so they may sit
     * anywhere in the tree, and the toolbar gets its own nested ToolbarBinding.
     */
    public static final class AppBar {
        public final AppBarLayout appBarLayout;
        public final ToolbarBinding toolbarContainer;
        public final ProgressBar appProgressBar;

        private AppBar(View rootView) {
            this.appBarLayout = rootView.findViewById(R.id.appBarLayout);
            this.toolbarContainer = ToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
            this.appProgressBar = rootView.findViewById(R.id.appProgressBar);
        }
    }

    private FragmentAddSepaBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.appBar = new AppBar(rootView);
        // The field is named scrollView while the layout ID is sepaScrollView; changes on either
        // side must keep that pairing.
        this.scrollView = rootView.findViewById(R.id.sepaScrollView);
        this.nameEditText = rootView.findViewById(R.id.nameEditText);
        this.emailEditText = rootView.findViewById(R.id.emailEditText);
        this.ibanEditText = rootView.findViewById(R.id.ibanEditText);
        this.mandateTextView = rootView.findViewById(R.id.mandateTextView);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentAddSepaBinding bind(View rootView) {
        // Throws ClassCastException unless the root is a LinearLayout.
        return new FragmentAddSepaBinding((LinearLayout) rootView);
    }

    public static FragmentAddSepaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_add_sepa, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
