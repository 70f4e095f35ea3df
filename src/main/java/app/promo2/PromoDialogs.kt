package app.promo2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.setFragmentResult
import app.promo.PromoFragment

/**
 * The code-entry screen shown as a dialog over the payment menu. Closing it reports a result under
 * [RESULT_KEY], so the menu reloads what a redeemed code may have changed.
 */
class PromoDialogs : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentContainerView(inflater.context).apply { id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val promo = PromoFragment().apply { promoCode = "" }
            childFragmentManager.beginTransaction().replace(view.id, promo).commitNow()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        setFragmentResult(RESULT_KEY, Bundle())
    }

    companion object {
        const val RESULT_KEY = "service_credit_promo_dialog_bundle"

        fun instance(): PromoDialogs = PromoDialogs()
    }
}
