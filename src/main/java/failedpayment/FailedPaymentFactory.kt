/*
 * Builds a FailedPaymentFragment and stores the given finishing request key on it.
 */
package failedpayment

import androidx.fragment.app.Fragment

fun newInstance(finishingRequestKey: String): Fragment {
    return FailedPaymentFragment().apply {
        this.finishingRequestKey = finishingRequestKey
    }
}
