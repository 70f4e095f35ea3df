/*
 * Implements AddSepaContract by wrapping suspend repository and API calls into RxJava types
 * through rxSingle on the Unconfined dispatcher. observeBootstrap combines bootstrap payment
 * settings with the user profile to fill the form. createSepaSetupIntent gets a setup intent from
 * the backend and bundles its client secret with the entered details. confirmSetup hands those
 * params to the payment launcher, and handleActivityResult reads the Stripe setup result and
 * registers the payment method.
 */
package app.accountform

import kotlinx.coroutines.Dispatchers
import android.content.Intent
import androidx.fragment.app.Fragment
import app.api.CombinedApi
import app.api.handle
import app.payment.stripe.PaymentLauncher
import app.payment.stripe.ValidationResult
import app.payment2.Fetcher
import app.user.UserProfileRepository
import bootstrap.BootstrapRepository
import com.stripe.android.model.StripeIntent
import com.stripe.android.model.ConfirmSetupIntentParams as c_2
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.awaitFirst
import kotlinx.coroutines.rx3.rxSingle
import logging.LogLevel
import logging.Logger
import optional.getOrNull
import result.createResponse

class AddSepaInteractor(
    private val addStripePaymentMethodAction: Fetcher,
    private val userProfileRepository: UserProfileRepository,
    private val bootstrapRepository: BootstrapRepository,
    private val iokiService: CombinedApi,
    private val stripeAdapter: PaymentLauncher
) : AddSepaContract {

    /**
     * Emits one FormResult. It is Failure if the bootstrap fails or the first emitted profile is
     * absent. Otherwise it is Success with the full name, the email (empty when null) and the SEPA
     * info from the payment settings.
     */
    override fun observeBootstrap(): Observable<FormResult> {
        return rxSingle(Dispatchers.Unconfined) {
            when (val bootstrapResult = bootstrapRepository.getBootstrap()) {
                is BootstrapRepository.Result.Failure -> FormResult.Failure
                is BootstrapRepository.Result.Success -> {
                    val bootstrapResponse = bootstrapResult.bootstrap
                    userProfileRepository.observeUserProfile().awaitFirst().getOrNull()?.let {
                        FormResult.Success(
                            it.fullName(),
                            it.email.orEmpty(),
                            bootstrapResponse.paymentSettings.sepaInfo
                        )
                    } ?: FormResult.Failure
                }
            }
        }
            .toObservable()
    }

    /**
     * Validation failures become field-specific rejections through map(). A status other than
     * Succeeded, or a missing payment method id, yields AuthFailed. Otherwise the id is registered
     * through the fetcher, which gives Confirmed or AuthFailed.
     */
    override fun handleActivityResult(
        requestCode: Int,
        data: Intent?
    ): Single<Any> {
        return rxSingle(Dispatchers.Unconfined) {
            stripeAdapter.onSetupResult(requestCode, data).createResponse(
                { it.map() },
                { setupResult ->
                    val paymentMethodId = setupResult.paymentMethodId

                    when {
                        setupResult.intentStatus != StripeIntent.Status.Succeeded -> {
                            if (Logger.isLoggable(LogLevel.ERROR)) {
                                Logger.logError(this, "Unexpected status: $setupResult", null)
                            }
                            AuthFailed
                        }
                        paymentMethodId == null -> {
                            if (Logger.isLoggable(LogLevel.ERROR)) {
                                Logger.logError(this, "PaymentMethodId is null: $setupResult", null)
                            }
                            AuthFailed
                        }

                        else -> addStripePaymentMethodAction
                            .fetch(paymentMethodId)
                            .createResponse(
                                {
                                    if (Logger.isLoggable(LogLevel.ERROR)) {
                                        Logger.logError(it, "Unexpected result: $it", null)
                                    }
                                    AuthFailed
                                },
                                { AuthResult.Confirmed }
                            )
                    }
                }
            )
        }
    }

    /**
     * Only forwards to the launcher; a null fragment or null params are passed on as given.
     */
    override suspend fun confirmSetup(
        fragment: Fragment?,
        params: c_2?
    ) {
        stripeAdapter.handlePaymentMethod(fragment, params)
    }

    override fun createSepaSetupIntent(
        name: String,
        email: String,
        iban: String
    ): Single<PaymentResult> {
        return rxSingle(Dispatchers.Unconfined) {
            iokiService
                .createSetupIntent()
                .handle(
                    { PaymentResult.Success(SepaParamsFactory(iban, name, email, it.clientSecret)) },
                    { PaymentFailure },
                    { PaymentFailure },
                    { PaymentFailure },
                    { PaymentUnsupported }
                )
        }
    }

    /**
     * Each invalid-field result is compared by equality with its shared instance and becomes the
     * matching rejection; any other result becomes AuthFailed.
     */
    private fun ValidationResult.map() = when (this) {
        ValidationResult.InvalidEmailResult.instance -> EmailRejected
        ValidationResult.InvalidIbanResult.instance -> IbanRejected
        ValidationResult.InvalidOwnerNameResult.instance -> OwnerNameRejected
        else -> AuthFailed
    }
}
