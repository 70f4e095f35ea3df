/*
 * Binds the PIN code login screen, whose FrameLayout root holds seven text and input views and a
 * ProgressView. inflate creates the tree and passes its root to bind, which requires every one of
 * the eight views before building the binding. The first absent view stops binding with a
 * NullPointerException naming its resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

import com.dormeria.lib.ui.utils.widgets.ProgressView;

public final class FragmentLoginPinCodeBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView headlineTextView;
    public final TextView description;
    public final EditText pinCodeEditText;
    public final TextView editPhonenumberTextView;
    public final TextView resendCode;
    public final TextView resendCodeCountdown;
    public final TextView verificationNotReceived;
    public final ProgressView progressView;

    /**
     * Receives views already checked non-null by bind and only stores them, so instances should
     * come from bind.
     */
    private FragmentLoginPinCodeBinding(FrameLayout rootView, TextView headlineTextView, TextView description, EditText pinCodeEditText, TextView editPhonenumberTextView, TextView resendCode, TextView resendCodeCountdown, TextView verificationNotReceived, ProgressView progressView) {
        this.rootView = rootView;
        this.headlineTextView = headlineTextView;
        this.description = description;
        this.pinCodeEditText = pinCodeEditText;
        this.editPhonenumberTextView = editPhonenumberTextView;
        this.resendCode = resendCode;
        this.resendCodeCountdown = resendCodeCountdown;
        this.verificationNotReceived = verificationNotReceived;
        this.progressView = progressView;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static FragmentLoginPinCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Unattached inflation returns the layout's own root for bind; addView attaches it
        // afterwards when requested.
        View root = inflater.inflate(R.layout.fragment_login_pin_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Views are checked in field order; the first null one, say resendCode when the four before it
     * exist, ends binding, and the later lookups never run.
     */
    public static FragmentLoginPinCodeBinding bind(View rootView) {
        TextView headlineTextView = rootView.findViewById(R.id.headlineTextView);
        // return missing(...) only satisfies the compiler: missing never returns normally, it
        // always throws.
        if (headlineTextView == null) return missing(rootView, R.id.headlineTextView);
        TextView description = rootView.findViewById(R.id.description);
        if (description == null) return missing(rootView, R.id.description);
        EditText pinCodeEditText = rootView.findViewById(R.id.pinCodeEditText);
        if (pinCodeEditText == null) return missing(rootView, R.id.pinCodeEditText);
        TextView editPhonenumberTextView = rootView.findViewById(R.id.editPhonenumberTextView);
        if (editPhonenumberTextView == null) return missing(rootView, R.id.editPhonenumberTextView);
        TextView resendCode = rootView.findViewById(R.id.resendCode);
        if (resendCode == null) return missing(rootView, R.id.resendCode);
        TextView resendCodeCountdown = rootView.findViewById(R.id.resendCodeCountdown);
        if (resendCodeCountdown == null) return missing(rootView, R.id.resendCodeCountdown);
        TextView verificationNotReceived = rootView.findViewById(R.id.verificationNotReceived);
        if (verificationNotReceived == null) return missing(rootView, R.id.verificationNotReceived);
        ProgressView progressView = rootView.findViewById(R.id.progressView);
        if (progressView == null) return missing(rootView, R.id.progressView);
        // The cast throws ClassCastException if the root is not a FrameLayout.
        return new FragmentLoginPinCodeBinding((FrameLayout) rootView, headlineTextView, description, pinCodeEditText, editPhonenumberTextView, resendCode, resendCodeCountdown, verificationNotReceived, progressView);
    }

    /**
     * Declared to return the binding type so each check can be written as a return;
     * getResourceName turns the numeric ID into its resource name for the message.
     */
    private static FragmentLoginPinCodeBinding missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
