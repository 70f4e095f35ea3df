package app.accountform

import android.content.Intent
import text.UiText

sealed class AddSepaEvent {

    data class Loaded(
        val result: FormResult.Success
    ) : AddSepaEvent()

    /**
     * PrepareSuccess is nested only by name; it extends AddSepaEvent itself, so it is matched as
     * PrepareSepa.PrepareSuccess, never as a PrepareSepa.
     */
    data object PrepareSepa : AddSepaEvent() {

        data class PrepareSuccess(
            val result: PaymentResult.Success
        ) : AddSepaEvent()
    }

    data class SaveSepa(
        val requestCode: Int,
        val data: Intent?
    ) : AddSepaEvent() {

        data object SaveSuccess : AddSepaEvent()
    }

    data class NameEntered(val name: String) : AddSepaEvent()

    data class EmailEntered(val email: String) : AddSepaEvent()

    data class IbanEntered(val iban: String) : AddSepaEvent()

    data class Error(
        val message: UiText?
    ) : AddSepaEvent()
}
