/*
 * Holds the views of one credit card row. bind casts the given root to LinearLayout and looks up
 * the card icon, the two texts and the delete button by id. inflate first builds the row from its
 * layout, adds it to the parent if asked, and then hands it to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class ItemCreditCardBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView icon;
    public final TextView textView;
    public final TextView subTextView;
    public final ImageButton deleteButton;

    /**
     * None of these lookups is checked, so a layout that lacks one of the ids leaves that field
     * null instead of failing here.
     */
    private ItemCreditCardBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.icon = rootView.findViewById(R.id.cardIcon);
        this.textView = rootView.findViewById(R.id.textView);
        this.subTextView = rootView.findViewById(R.id.subTextView);
        this.deleteButton = rootView.findViewById(R.id.deleteButton);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ItemCreditCardBinding bind(View rootView) {
        // Throws ClassCastException if the root is not a LinearLayout.
        return new ItemCreditCardBinding((LinearLayout) rootView);
    }

    public static ItemCreditCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the parent supply the row's layout params.
        // The row is then added by hand only when attachToParent is set, and bind always gets the
        // row itself, not the parent.
        View root = inflater.inflate(R.layout.item_credit_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
