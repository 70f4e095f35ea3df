/*
 * Binds the ride-creation map layout: inflate builds it and hands the root to bind, which casts it
 * to FrameLayout. The constructor then looks up each view by id once, and wraps the header in its
 * own MapHeaderBinding so the header title is reached through it.
 */
package com.dormeria.feature.ride.creation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;

import app.R;
import app.map2.InfoBannerView;
import app.map2.MapOverlayView;

/** The views of fragment_ride_creation that the ride-creation screen uses. */
public final class FragmentRideCreationBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final MapView mapView;
    public final MapOverlayView mapOverlay;
    public final ImageView mapCenterPin;
    public final ImageView mapCenterPinShadow;
    public final Space topInsetSpace;
    public final MapHeaderBinding header;
    public final ImageButton menuButton;
    /**
     * A plain View, so any view type under that id fits.
     */
    public final View menuButtonNotificationDot;
    public final ImageButton backButton;
    public final ImageButton productSelectionButton;
    public final ImageButton myLocationButton;
    public final InfoBannerView infoBanner;
    public final TextView serviceAreaErrorBubble;
    public final CoordinatorLayout snackbarContainer;
    public final FrameLayout dynamicBottomSheet;

    private FragmentRideCreationBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an absent id, and this binding does not check, so such a
        // field is null rather than bind failing.
        mapView = rootView.findViewById(R.id.map_view);
        mapOverlay = rootView.findViewById(R.id.map_overlay);
        mapCenterPin = rootView.findViewById(R.id.map_center_pin);
        mapCenterPinShadow = rootView.findViewById(R.id.map_center_pin_shadow);
        topInsetSpace = rootView.findViewById(R.id.top_inset_space);
        // MapHeaderBinding.bind casts the header to FrameLayout and searches it for the title, so
        // an absent header id throws NullPointerException here.
        header = MapHeaderBinding.bind(rootView.findViewById(R.id.header));
        menuButton = rootView.findViewById(R.id.menu_button);
        menuButtonNotificationDot = rootView.findViewById(R.id.menu_button_notification_dot);
        backButton = rootView.findViewById(R.id.back_button);
        productSelectionButton = rootView.findViewById(R.id.product_selection_button);
        myLocationButton = rootView.findViewById(R.id.my_location_button);
        infoBanner = rootView.findViewById(R.id.info_banner);
        serviceAreaErrorBubble = rootView.findViewById(R.id.service_area_error_bubble);
        snackbarContainer = rootView.findViewById(R.id.snackbar_container);
        dynamicBottomSheet = rootView.findViewById(R.id.dynamic_bottom_sheet);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentRideCreationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the root take the parent's layout
        // params; addView attaches only on request, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_ride_creation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentRideCreationBinding bind(View rootView) {
        // A root that is not a FrameLayout throws ClassCastException.
        return new FragmentRideCreationBinding((FrameLayout) rootView);
    }
}
