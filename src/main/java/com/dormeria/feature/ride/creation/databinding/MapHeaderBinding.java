/*
 * Binds the map header's FrameLayout root and its title view, both found once in bind and held for
 * the binding's life.
 */
package com.dormeria.feature.ride.creation.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

/** The ride-creation map's header: its title over the map buttons. */
public final class MapHeaderBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView title;

    private MapHeaderBinding(FrameLayout rootView, TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static MapHeaderBinding bind(View rootView) {
        // The title is searched under the root; a root that is not a FrameLayout throws
        // ClassCastException.
        return new MapHeaderBinding((FrameLayout) rootView, rootView.findViewById(R.id.ride_header_title));
    }
}
