/*
 * Hosts the failed-payment screen as a child fragment inside a plain FrameLayout. It navigates up
 * once the child posts a result under the finish key it was created with.
 */
package failedpayment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.R
import base.BaseFragment
import navigation.navController

/** Hosts the failed-payment screen and leaves once it reports that the payment is settled. */
class FailedPaymentsFragment : BaseFragment<ViewBinding>() {

    override val bindingInflater: (android.view.LayoutInflater, android.view.ViewGroup?, Boolean) -> ViewBinding = { inflater, _, _ ->
        val container = FrameLayout(inflater.context).apply { id = R.id.failedPaymentHost }
        ViewBinding { container }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on first creation: after recreation the fragment manager restores the child, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(view.id, newInstance(FINISHED_KEY)).commitNow()
        }
        // Tied to the view lifecycle, so no result is delivered after the view is destroyed.
        childFragmentManager.setFragmentResultListener(FINISHED_KEY, viewLifecycleOwner) { _, _ ->
            navController().navigateUp()
        }
    }

    private companion object {
        const val FINISHED_KEY = "failed_payment_finished"
    }
}
