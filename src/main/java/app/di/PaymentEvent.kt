/*
 * Sealed events for the payment flow: setup loaded or failed, a method chosen, or the selector
 * tapped.
 */
package app.di

import payment.model.PaymentMethod
import app.payment2.PaymentSetupUseCase as PaymentViewModel
import text.UiText

sealed class PaymentEvent {
                data class PaymentSetupLoaded(
                    val paymentSetup: PaymentViewModel.PaymentSetup,
                ) : PaymentEvent()

                /**
                 * The message is nullable, so a failure can arrive without any user-facing text.
                 */
                data class PaymentSetupFailed(val userMessage: UiText?) : PaymentEvent()

                data class OnPaymentMethodSelected(val paymentMethod: PaymentMethod) : PaymentEvent()

                data object OnPaymentMethodSelectorClicked : PaymentEvent()
            }
