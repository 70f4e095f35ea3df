/*
 * Holds typed references to the views of the station details layout. bind looks up each required
 * child by id and stops at the first one missing, throwing a NullPointerException whose message
 * carries that id's resource name. inflate inflates the layout without attaching it, adds it to
 * the parent only when asked, then binds it.
 */
package ride.stations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ride.stations.R;

public final class FragmentRideStationDetailsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView stationImageView;
    public final TextView stationNameTextView;
    public final TextView stationName;
    public final TextView locationTextView;
    public final TextView descriptionTextView;

    private FragmentRideStationDetailsBinding(LinearLayout rootView, ImageView stationImageView,
            TextView stationNameTextView, TextView stationName, TextView locationTextView,
            TextView descriptionTextView) {
        this.rootView = rootView;
        this.stationImageView = stationImageView;
        this.stationNameTextView = stationNameTextView;
        this.stationName = stationName;
        this.locationTextView = locationTextView;
        this.descriptionTextView = descriptionTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentRideStationDetailsBinding bind(View rootView) {
        // The order of these ids matches the views indexes used below: 0 is the image view and 1
        // to 4 are the four text views, in this order.
        int[] ids = {R.id.station_image_view, R.id.station_name_text_view, R.id.station_name,
                R.id.location_text_view, R.id.description_text_view};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName gives the full resource name, so the message names the missing
                // view rather than just its number.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // The root must itself be a LinearLayout; any other root type fails here with a
        // ClassCastException.
        return new FragmentRideStationDetailsBinding((LinearLayout) rootView, (ImageView) views[0],
                (TextView) views[1], (TextView) views[2], (TextView) views[3], (TextView) views[4]);
    }

    public static FragmentRideStationDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that inflate returns the inflated view and not the parent,
        // which bind needs. The view is then added by hand when attachToParent is set; a null
        // parent in that case throws.
        View root = inflater.inflate(R.layout.fragment_ride_station_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
