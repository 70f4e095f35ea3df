/*
 * Checks that the Stripe result handler reports success only when the payment intent was confirmed
 * as succeeded. The launcher built by StripeModule starts authentication on a host fragment. That
 * fragment's onActivityResult captures the request code and data, which are then passed to the
 * handler. Stripe.confirmationStatus is static state, switched between the two runs and reset
 * after the test.
 */
package app.payment.stripe

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import bootstrap.BootstrapRepository
import com.stripe.android.Stripe
import com.stripe.android.model.StripeIntent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StripeResultHandlerTest {

    /**
     * Receives what the launcher delivers and stores the request code with the data; the result
     * code is dropped.
     */
    class HostFragment : Fragment() {
        var result: Pair<Int, Intent?>? = null

        @Deprecated("Stripe delivers its results here")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            result = requestCode to data
        }
    }

    @After
    fun reset() {
        // The status is static and survives between tests, so it is put back to requiring a
        // payment method.
        Stripe.confirmationStatus = StripeIntent.Status.RequiresPaymentMethod
    }

    @Test
    fun authenticationSucceedsOnlyWhenTheIntentSucceeded() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val module = StripeModule()
        // The API client's token provider returns null, and the Stripe action is built with a test
        // publishable key.
        val launcher = module.createStripeResultHandler(module.createStripeAction(context, BootstrapRepository(ApiClient.create { null }), "pk_test"))
        val handler = StripeResultHandlerImpl(launcher)

        suspend fun authenticate(): StripeResultHandler.Result {
            val fragment = HostFragment()
            launcher.startAuth(fragment, "pi_1_secret_2", "pi_1")
            // Runs the posted delivery of the result to the fragment; without it result stays null
            // and the !! below throws.
            shadowOf(Looper.getMainLooper()).idle()
            val (requestCode, data) = fragment.result!!
            return handler.handleResult(requestCode, data)
        }

        // The status starts as not succeeded, so the first authentication fails.
        assertEquals(StripeResultHandler.Result.Failed, authenticate())
        Stripe.confirmationStatus = StripeIntent.Status.Succeeded
        assertEquals(StripeResultHandler.Result.Success, authenticate())
    }
}
