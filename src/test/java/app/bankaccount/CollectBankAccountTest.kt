/*
 * Checks that bank account collection attaches a payment method to the backend's setup intent only
 * when Stripe's confirmation succeeds. collect signs in against the test backend and creates a
 * setup intent. It then builds the bank account Dagger component from that intent's client secret
 * and an event channel, creates the view model and waits for the first result on the channel. The
 * shared Stripe.confirmationStatus decides the outcome and is reset after each test.
 */
package app.bankaccount

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.api.ApiResult
import args.Args
import com.stripe.android.Stripe
import com.stripe.android.model.StripeIntent
import com.stripe.android.payments.bankaccount.ui.CollectBankAccountViewModel
import flow.EventChannel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.BackendTest
import testing.signIn

@RunWith(RobolectricTestRunner::class)
class CollectBankAccountTest : BackendTest() {

    @After
    fun stop() {
        // Restores the default, so a Succeeded status set by one test cannot carry over into the
        // next.
        Stripe.confirmationStatus = StripeIntent.Status.RequiresPaymentMethod
    }

    /** Collects the bank account for the backend's setup intent through the component's view model, as Stripe's collect activity does. */
    private fun collect(): CollectBankAccountViewModel.Result = runBlocking {
        val token = signIn()
        // Each call creates a new setup intent on the backend, so every collect works on a fresh
        // intent.
        val intent = (ApiClient.create { token }.createSetupIntent() as ApiResult.Success).data
        val events = EventChannel()
        val factory = DaggerBankAccountComponent.builder()
            .application(ApplicationProvider.getApplicationContext())
            .config(events)
            .viewModelStore(SavedStateHandle())
            .args(Args("pk_dormeria", intent.clientSecret, attachToIntent = true))
            .build()
            .viewModelFactory
        // Creating the view model is all that is needed here; the result is read from the event
        // channel, not from the returned instance.
        ViewModelProvider(ViewModelStore(), factory)[CollectBankAccountViewModel::class.java]
        // Fails with a timeout exception if no result arrives within 10 seconds.
        withTimeout(10_000) { events.results.first() }
    }

    @Test
    fun theAccountIsAttachedToTheBackendsSetupIntentOnlyOnceStripeConfirmedIt() {
        val unconfirmed = collect() as CollectBankAccountViewModel.Result.Completed
        // With the default status the intent stays unconfirmed and has no payment method.
        assertEquals(StripeIntent.Status.RequiresPaymentMethod, unconfirmed.intent.status)
        assertNull(unconfirmed.intent.paymentMethodId)

        Stripe.confirmationStatus = StripeIntent.Status.Succeeded
        val confirmed = collect() as CollectBankAccountViewModel.Result.Completed
        // The completed intent is the last setup intent the backend recorded, which is the one
        // this collect call created.
        assertEquals(server.state.setupIntents.last()["id"], confirmed.intent.id)
        assertNotNull(confirmed.intent.paymentMethodId)
    }
}
