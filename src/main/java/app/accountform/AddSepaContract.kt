package app.accountform

import android.content.Intent
import androidx.fragment.app.Fragment
import com.stripe.android.model.ConfirmSetupIntentParams
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/** Loads the form, creates and confirms the SEPA setup intent and saves its payment method. */
interface AddSepaContract {
    fun observeBootstrap(): Observable<FormResult>

    fun createSepaSetupIntent(name: String, email: String, iban: String): Single<PaymentResult>

    suspend fun confirmSetup(fragment: Fragment?, params: ConfirmSetupIntentParams?)

    /** Gives an [AuthResult]. */
    fun handleActivityResult(requestCode: Int, data: Intent?): Single<Any>
}
