/*
 * Binds the tipping dialog: inflate builds the LinearLayout tree with no parent, and bind collects
 * three preset tip buttons, the amount input and its layout, a payment-method button, a progress
 * bar, and send and cancel buttons. No lookup is checked, so a view absent from the layout leaves
 * its field null rather than failing at bind time.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.R;

public final class DialogTippingBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout buttonLayout;
    public final Button tipButton1;
    public final Button tipButton2;
    public final Button tipButton3;
    public final TextInputLayout amountLayout;
    public final TextInputEditText amountInput;
    public final Button paymentMethod;
    public final ProgressBar progressBar;
    public final Button sendTipButton;
    public final Button cancelButton;

    private DialogTippingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.buttonLayout = rootView.findViewById(R.id.buttonLayout);
        this.tipButton1 = rootView.findViewById(R.id.tipButton1);
        this.tipButton2 = rootView.findViewById(R.id.tipButton2);
        this.tipButton3 = rootView.findViewById(R.id.tipButton3);
        this.amountLayout = rootView.findViewById(R.id.amountLayout);
        this.amountInput = rootView.findViewById(R.id.amountInput);
        this.paymentMethod = rootView.findViewById(R.id.paymentMethod);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.sendTipButton = rootView.findViewById(R.id.sendTipButton);
        this.cancelButton = rootView.findViewById(R.id.cancelButton);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DialogTippingBinding inflate(LayoutInflater inflater) {
        // With no parent, LayoutInflater ignores the root's layout_ attributes from the XML, and
        // nothing is attached.
        return bind(inflater.inflate(R.layout.dialog_tipping, null, false));
    }

    public static DialogTippingBinding bind(View rootView) {
        // Throws ClassCastException unless the root is a LinearLayout.
        return new DialogTippingBinding((LinearLayout) rootView);
    }
}
