/*
 * Creates the account fragment for a redirection type. It first converts the contract's type into
 * SelvaTecRedirection and assigns it, before the fragment is shown and its view model reads it.
 */
package app.dorderio

import redirect.RedirectionContract
import androidx.fragment.app.Fragment

object SelvaTecFragments {

    fun create(redirection: RedirectionContract.RedirectionType): Fragment =
        SelvaTecAccountFragment().apply {
            this.redirection = redirection.toRedirection()
        }

    /**
     * The when has no else branch and maps each of the four types by matching name.
     */
    private fun RedirectionContract.RedirectionType.toRedirection(): SelvaTecRedirection =
        when (this) {
            RedirectionContract.RedirectionType.CARD -> SelvaTecRedirection.CARD
            RedirectionContract.RedirectionType.SEPA_DEBIT -> SelvaTecRedirection.SEPA_DEBIT
            RedirectionContract.RedirectionType.PAYPAL -> SelvaTecRedirection.PAYPAL
            RedirectionContract.RedirectionType.BACK -> SelvaTecRedirection.BACK
        }
}
