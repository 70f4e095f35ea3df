/*
 * Binds the rating screen layout and checks it at bind time. bind looks up seven required ids in a
 * fixed order, throws on the first one missing, and passes the views it found to the constructor,
 * which casts each one by its position in the array. inflate builds the layout and goes through
 * the same bind.
 */
package com.dormeria.feature.ride.rating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class FragmentRatingBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ScrollView scrollView;
    public final TextView rideFinishedTextView;
    public final RecyclerView recyclerView;
    public final EditText commentTextInput;
    public final LinearLayout ratingControlsGroup;
    public final Button submitButton;
    public final Button finishButton;

    private FragmentRatingBinding(LinearLayout rootView, View[] views) {
        this.rootView = rootView;
        this.scrollView = (ScrollView) views[0];
        this.rideFinishedTextView = (TextView) views[1];
        this.recyclerView = (RecyclerView) views[2];
        this.commentTextInput = (EditText) views[3];
        this.ratingControlsGroup = (LinearLayout) views[4];
        this.submitButton = (Button) views[5];
        this.finishButton = (Button) views[6];
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentRatingBinding bind(View rootView) {
        // The position of each id here is the index the constructor reads; for example, views[5]
        // becomes submitButton as a Button. Reordering one list without the other puts a view in
        // the wrong field or throws ClassCastException.
        int[] ids = {R.id.rating_scroll_view, R.id.ride_finished_text_view, R.id.rating_recycler_view,
                R.id.comment_text_input, R.id.rating_controls_group, R.id.rating_submit_button,
                R.id.rating_finish_button};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findChildViewById searches below the root for the id.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        return new FragmentRatingBinding((LinearLayout) rootView, views);
    }

    public static FragmentRatingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root the parent's layout params;
        // addView attaches only on request.
        View root = inflater.inflate(R.layout.fragment_rating, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
