/*
 * Suspend-style payment steps, each taking a Kotlin Continuation. The two result handlers take a
 * request code and an Intent and report a Result2 that pairs PaymentResult or SetupResult with
 * ValidationResult.
 */
package app.payment.stripe;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.stripe.android.model.ConfirmSetupIntentParams;

import kotlin.coroutines.Continuation;

public interface PaymentLauncher {
    public Object handlePaymentMethod(Fragment fragment, ConfirmSetupIntentParams paymentModel, Continuation continuation);

    Object onAuthResult(int requestCode, Intent intent, Continuation<? super outcome.Result2<PaymentResult, ValidationResult>> continuation);

    Object onSetupResult(int requestCode, Intent intent, Continuation<? super outcome.Result2<SetupResult, ValidationResult>> continuation);

    Object startAuth(Fragment fragment, String first, String second, Continuation continuation);
}
