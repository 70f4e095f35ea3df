package flow

import com.stripe.android.payments.bankaccount.ui.CollectBankAccountViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/** Where the bank-account collection reports its result. */
class EventChannel {
    val results = MutableSharedFlow<CollectBankAccountViewModel.Result>(replay = 1)
}
