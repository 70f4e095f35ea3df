package app.accountform

import android.content.Intent
import text.UiText

sealed class AddSepaEvent {

    data class Loaded(
        val result: FormResult.Success
    ) : AddSepaEvent()

    /**
     * Success is nested only by name; it extends AddSepaEvent itself, so it is matched as
     * PrepareSepa.Success, never as a PrepareSepa.
     */
    data object PrepareSepa : AddSepaEvent() {

        data class Success(
            val result: PaymentResult.Success
        ) : AddSepaEvent()
    }

    data class SaveSepa(
        val requestCode: Int,
        val data: Intent?
    ) : AddSepaEvent() {

        data object Success : AddSepaEvent()
    }

    data class Name(val name: String) : AddSepaEvent()

    data class Email(val email: String) : AddSepaEvent()

    data class Iban(val iban: String) : AddSepaEvent()

    data class Error(
        val message: UiText?
    ) : AddSepaEvent()
}
