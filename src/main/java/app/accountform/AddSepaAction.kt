/*
 * Sealed actions for the SEPA form: prepare from name, email and IBAN, confirm with c_2 params,
 * save an activity result, or show an error.
 */
package app.accountform

import android.content.Intent
import com.stripe.android.model.ConfirmSetupIntentParams as c_2
import text.UiText

sealed class AddSepaAction {

    data class ConfirmSepa(val params: c_2) : AddSepaAction()

    data class PrepareSepa(
        val name: String,
        val email: String,
        val iban: String
    ) : AddSepaAction()

    data class SaveSepa(
        val requestCode: Int,
        val data: Intent?
    ) : AddSepaAction()

    data class ShowError(
        val message: UiText
    ) : AddSepaAction()
}
