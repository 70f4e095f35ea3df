/*
 * Binds the privacy settings layout in groups. The constructor builds holders for the app bar, the
 * privacy policy text, the email and tracking switch settings and the marketing header, then finds
 * three loose views. Each holder searches from the same root, not from its own section view, so an
 * id is found wherever it sits in the tree.
 */
package com.dormeria.feature.user.privacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dormeria.feature.user.privacy.R;
import com.dormeria.feature.user.privacy.widgets.SettingsSwitchView;
import com.google.android.material.appbar.AppBarLayout;

import includes.ToolbarBinding;

public final class FragmentUserPrivacyBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * The holder classes have private constructors, so only this binding creates them.
     */
    public final AppBar appBar;
    public final PrivacyPolicy privacyPolicy;
    public final EmailSettings emailSettings;
    public final TrackingSettings trackingSettings;
    public final MarketingHeader marketingHeader;
    public final TextView marketingSettings;
    public final TextView rideUpdatesSection;
    public final View bottomSpacer;

    /**
     * Static nested, so a holder keeps no reference to the binding.
     */
    public static final class AppBar {
        public final AppBarLayout appBarLayout;
        public final ToolbarBinding toolbarLayout;

        private AppBar(View rootView) {
            this.appBarLayout = rootView.findViewById(R.id.appBarLayout);
            // The toolbar view is wrapped by ToolbarBinding.bind, so that binding's own lookup
            // rules apply to it.
            this.toolbarLayout = ToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        }
    }

    public static final class PrivacyPolicy {
        public final TextView privacyPolicyTitle;
        public final TextView privacyPolicyNote;

        private PrivacyPolicy(View rootView) {
            this.privacyPolicyTitle = rootView.findViewById(R.id.privacyPolicyTitle);
            this.privacyPolicyNote = rootView.findViewById(R.id.privacyPolicyNote);
        }
    }

    public static final class EmailSettings {
        /**
         * root holds the section's container view itself, found next to its children.
         */
        public final View root;
        public final TextView emailSettingsTitle;
        public final SettingsSwitchView receiptSwitch;
        public final SettingsSwitchView newsletterSwitch;

        private EmailSettings(View rootView) {
            this.root = rootView.findViewById(R.id.emailSettings);
            this.emailSettingsTitle = rootView.findViewById(R.id.emailSettingsTitle);
            this.receiptSwitch = rootView.findViewById(R.id.receiptSwitch);
            this.newsletterSwitch = rootView.findViewById(R.id.newsletterSwitch);
        }
    }

    public static final class TrackingSettings {
        public final View root;
        public final TextView trackingTitle;
        public final SettingsSwitchView trackingSwitch;

        private TrackingSettings(View rootView) {
            this.root = rootView.findViewById(R.id.trackingSettings);
            this.trackingTitle = rootView.findViewById(R.id.trackingTitle);
            this.trackingSwitch = rootView.findViewById(R.id.trackingSwitch);
        }
    }

    public static final class MarketingHeader {
        public final View root;

        private MarketingHeader(View rootView) {
            // Only the container view is kept; nothing inside it is bound.
            this.root = rootView.findViewById(R.id.marketingHeader);
        }
    }

    /**
     * Each holder looks up its ids in its constructor with findViewById, so a missing id leaves
     * that field null rather than failing.
     */
    private FragmentUserPrivacyBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.appBar = new AppBar(rootView);
        this.privacyPolicy = new PrivacyPolicy(rootView);
        this.emailSettings = new EmailSettings(rootView);
        this.trackingSettings = new TrackingSettings(rootView);
        this.marketingHeader = new MarketingHeader(rootView);
        this.marketingSettings = rootView.findViewById(R.id.marketingSettings);
        this.rideUpdatesSection = rootView.findViewById(R.id.rideUpdatesSection);
        this.bottomSpacer = rootView.findViewById(R.id.bottomSpacer);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentUserPrivacyBinding bind(View rootView) {
        // A root that is not a LinearLayout throws ClassCastException.
        return new FragmentUserPrivacyBinding((LinearLayout) rootView);
    }

    public static FragmentUserPrivacyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root the parent's layout params;
        // addView attaches only on request, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_user_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
