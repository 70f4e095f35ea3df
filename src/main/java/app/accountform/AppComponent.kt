/*
 * Wraps AddSepaContract so the form store can call its load, prepare, confirm and save steps by
 * name. Each step forwards straight to the interactor.
 */
package app.accountform

import android.content.Intent
import androidx.fragment.app.Fragment
import com.stripe.android.model.ConfirmSetupIntentParams
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/** The add-SEPA form store's actions, run by [interactor]. */
class AppComponent(private val interactor: AddSepaContract) {

    fun loadSepa(): Observable<FormResult> = interactor.observeBootstrap()

    fun prepareSepa(name: String, email: String, iban: String): Single<PaymentResult> =
        interactor.createSepaSetupIntent(name, email, iban)

    /**
     * Requires a non-null fragment and params, although the interactor also accepts nulls.
     */
    suspend fun confirmSepa(fragment: Fragment, params: ConfirmSetupIntentParams) =
        interactor.confirmSetup(fragment, params)

    /**
     * Casts the interactor's result to AuthResult; a value of any other type fails the Single with
     * a ClassCastException.
     */
    fun saveSepa(requestCode: Int, data: Intent?): Single<AuthResult> =
        interactor.handleActivityResult(requestCode, data).map { it as AuthResult }
}
