/*
 * Starts the paypal flow for a given token and reports the outcome as a TokenizeResult singleton,
 * without returning any token. It builds a request from the activity and token, wraps it in a flow
 * with a fresh callback, and starts the flow. It returns StartedResult if start does not throw and
 * ErrorResult if it throws anything other than a cancellation.
 */
package app.payment2;

import androidx.fragment.app.FragmentActivity;
import java.util.concurrent.CancellationException;
import kotlin.coroutines.Continuation;
import logging.LogLevel;
import logging.Logger;
import paypal.PaypalCallback;
import paypal.PaypalFlow;
import paypal.PaypalRequest;

public final class PaypalAccountTokenizer implements PaypalTokenizer {
    @Override
    public Object tokenize(FragmentActivity activity, String paypalToken, Continuation<? super PaypalTokenizer.TokenizeResult> continuation) {
        Object result;
        // 12 is the Kotlin default-arguments mask for the two omitted parameters
        PaypalRequest request = new PaypalRequest(activity, paypalToken);
        PaypalFlow flow = new PaypalFlow(request);
        PaypalCallback callback = new PaypalCallback();
        try {
            // Reaching the return below only means start returned without throwing; nothing here
            // waits for the callback.
            flow.start(activity, callback);
            Logger logger = Logger.INSTANCE;
            if (logger.isEnabled(LogLevel.INFO)) {
                logger.log(this, "Tokenized paypal account. Starting paypal flow");
            }
            result = PaypalTokenizer.TokenizeResult.StartedResult.instance;
            return result;
        } catch (CancellationException e) {
            // Cancellation is rethrown so that coroutine cancellation still propagates instead of
            // being turned into an ErrorResult by the generic catch below.
            throw e;
        } catch (Exception e) {
            Logger logger2 = Logger.INSTANCE;
            if (logger2.isEnabled(LogLevel.WARN)) {
                logger2.logException(this, "Failed to tokenize paypal account", e);
            }
            // ErrorResult is returned whether or not WARN logging is enabled; the log level only
            // controls whether the exception is recorded.
            return PaypalTokenizer.TokenizeResult.ErrorResult.instance;
        }
    }
}
