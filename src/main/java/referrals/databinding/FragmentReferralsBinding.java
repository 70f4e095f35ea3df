/*
 * Binds the referrals layout to typed fields. inflate loads the layout, bind looks up each needed
 * view once by id, and the fields then give direct access. The app bar views are grouped in
 * AppBar, with the toolbar one level deeper in ToolbarLayout. A missing id makes construction
 * throw and name the resource, so a layout change shows up as soon as the screen binds.
 */
package referrals.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentReferralsBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final AppBar appBar;
    public final TextView descriptionTextView;
    public final Button appShareButton;
    public final View referralCodeGroup;
    public final TextView referralCodeTextView;
    public final Button referralCodeShareButton;
    public final View redeemCard;
    public final TextInputLayout redeemInputLayout;
    public final EditText redeemEditText;
    public final Button redeemButton;

    /** The app bar of the screen: its layout, toolbar and progress bar. */
    public static final class AppBar {
        public final AppBarLayout appBarLayout;
        public final ToolbarLayout toolbarLayout;
        public final ProgressBar appProgressBar;

        /**
         * Wraps the toolbar itself, so callers reach it as appBar.toolbarLayout.toolbar.
         */
        AppBar(AppBarLayout appBarLayout, Toolbar toolbar, ProgressBar appProgressBar) {
            this.appBarLayout = appBarLayout;
            this.toolbarLayout = new ToolbarLayout(toolbar);
            this.appProgressBar = appProgressBar;
        }
    }

    public static final class ToolbarLayout {
        public final Toolbar toolbar;

        ToolbarLayout(Toolbar toolbar) {
            this.toolbar = toolbar;
        }
    }

    /**
     * The lookups run in this order, so the first missing id in this order is the one reported.
     */
    private FragmentReferralsBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.appBar = new AppBar(
                required(rootView, R.id.referrals_app_bar_layout),
                required(rootView, R.id.referrals_toolbar),
                required(rootView, R.id.referrals_progress_bar));
        this.descriptionTextView = required(rootView, R.id.description_text_view);
        this.appShareButton = required(rootView, R.id.app_share_button);
        this.referralCodeGroup = required(rootView, R.id.referral_code_group);
        this.referralCodeTextView = required(rootView, R.id.referral_code_text_view);
        this.referralCodeShareButton = required(rootView, R.id.referral_code_share_button);
        this.redeemCard = required(rootView, R.id.redeem_card);
        this.redeemInputLayout = required(rootView, R.id.redeem_input_layout);
        this.redeemEditText = required(rootView, R.id.redeem_edit_text);
        this.redeemButton = required(rootView, R.id.redeem_button);
    }

    private static <V extends View> V required(View rootView, int id) {
        // findViewById searches the whole tree under the root. The generic cast is unchecked, so a
        // view of another type throws ClassCastException where the result is assigned in the
        // constructor.
        V view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static FragmentReferralsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and adds the view itself, so bind always receives the
        // inflated root rather than the parent. parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_referrals, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentReferralsBinding bind(View rootView) {
        // The cast requires the layout's root to be a FrameLayout; any other root throws
        // ClassCastException.
        return new FragmentReferralsBinding((FrameLayout) rootView);
    }
}
