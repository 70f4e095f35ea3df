/*
 * Holds one SEPA account row with a text and an image. bind casts the root to LinearLayout and
 * looks both views up. inflate creates the row, optionally adds it to the parent and then binds
 * it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class SepaItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView textView;
    public final ImageView imageView;

    /**
     * Neither lookup is checked, so an absent id leaves its field null.
     */
    private SepaItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.textView = rootView.findViewById(R.id.textView);
        this.imageView = rootView.findViewById(R.id.imageView);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static SepaItemBinding bind(View rootView) {
        return new SepaItemBinding((LinearLayout) rootView);
    }

    public static SepaItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching keeps its layout params until the row is
        // added by hand.
        View root = inflater.inflate(R.layout.sepa_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
