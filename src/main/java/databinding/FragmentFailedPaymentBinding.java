/*
 * Binds the failed-payment screen: a RecyclerView of rides, a progress bar, and a content group
 * with the amount, ride count, title and pay, pay-by and add buttons. The constructor looks up the
 * list and progress bar from the FrameLayout root and builds Content from the failedPaymentContent
 * subview; nothing is checked, so missing views give null fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.R;

public final class FragmentFailedPaymentBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final RecyclerView failedPaymentRides;
    public final Content failedPaymentContent;
    public final ProgressBar failedPaymentProgressBar;

    /**
     * Views of the content group; its lookups start at the group passed in, so a view outside that
     * subtree is not found and stays null.
     */
    public static final class Content {
        public final TextView failedPaymentAmount;
        /**
         * Typed as a plain View, so the layout may use any view type for this ID.
         */
        public final View failedPaymentRideCountGroup;
        public final TextView failedPaymentRideCount;
        public final TextView failedPaymentRidesTitle;
        public final Button failedPaymentPay;
        public final Button failedPaymentPayBy;
        public final Button failedPaymentAdd;

        private Content(View rootView) {
            this.failedPaymentAmount = rootView.findViewById(R.id.failedPaymentAmount);
            this.failedPaymentRideCountGroup = rootView.findViewById(R.id.failedPaymentRideCountGroup);
            this.failedPaymentRideCount = rootView.findViewById(R.id.failedPaymentRideCount);
            this.failedPaymentRidesTitle = rootView.findViewById(R.id.failedPaymentRidesTitle);
            this.failedPaymentPay = rootView.findViewById(R.id.failedPaymentPay);
            this.failedPaymentPayBy = rootView.findViewById(R.id.failedPaymentPayBy);
            this.failedPaymentAdd = rootView.findViewById(R.id.failedPaymentAdd);
        }
    }

    private FragmentFailedPaymentBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.failedPaymentRides = rootView.findViewById(R.id.failedPaymentRides);
        // If failedPaymentContent is absent, Content receives null and its first findViewById
        // throws NullPointerException.
        this.failedPaymentContent = new Content(rootView.findViewById(R.id.failedPaymentContent));
        this.failedPaymentProgressBar = rootView.findViewById(R.id.failedPaymentProgressBar);
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static FragmentFailedPaymentBinding bind(View rootView) {
        return new FragmentFailedPaymentBinding((FrameLayout) rootView);
    }

    public static FragmentFailedPaymentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_failed_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
