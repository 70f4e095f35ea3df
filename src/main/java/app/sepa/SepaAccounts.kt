/*
 * Backs the SEPA account list with the backend and the payment method repository. loadSepas
 * reloads each time the repository stream emits an EmptyResult and always switches to the newest
 * load. deleteSepa and formatting pass straight to the repository and the formatter.
 */
package app.sepa

import api.ApiOutcomes
import app.api.ApiResult
import app.api.CombinedApi
import app.loading.result.EmptyResult
import app.payment2.FormatPaymentMethodAction
import com.dormeria.lib.api.models.ApiBootstrapResponse
import com.dormeria.lib.api.models.ApiSupportInfoResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.rxSingle
import outcome.Result2
import payment.PaymentMethodRepo
import payment.model.PaymentMethod
import text.UiText

/**
 * The user's SEPA accounts from the backend, with the user id and support e-mail the mandate request needs;
 * loaded again whenever the payment methods change (a method added or removed).
 */
class SepaAccounts(
    private val api: CombinedApi,
    private val repository: PaymentMethodRepo,
    private val formatter: FormatPaymentMethodAction,
) : SepaActions {

    /**
     * switchMapSingle drops the result of a load still running when a newer EmptyResult arrives.
     */
    override fun loadSepas(): Observable<SepaResult> =
        repository.stream().filter { it is EmptyResult }.asObservable(Dispatchers.Unconfined).switchMapSingle { load() }

    private fun load() = rxSingle(Dispatchers.Unconfined) {
        // The two API calls run one after another. A non-success result, or data of an unexpected
        // type, becomes null.
        val bootstrap = (api.getBootstrap() as? ApiResult.Success<*>)?.data as? ApiBootstrapResponse
        val support = (api.getSupportInfo() as? ApiResult.Success<*>)?.data as? ApiSupportInfoResponse
        val methods = repository.getPaymentMethods()
        // Support info is optional and only leaves the e-mail null. A missing bootstrap or a
        // failed method list gives ErrorResult; for example, a working bootstrap with a failed
        // method fetch still gives ErrorResult.
        if (bootstrap == null || methods !is Result2.Success) {
            SepaResult.ErrorResult
        } else {
            SepaResult.SuccessResult(
                userId = bootstrap.user.id.toString(),
                supportEmail = support?.email,
                sepas = methods.value.filterIsInstance<PaymentMethod.SepaDebit>(),
            )
        }
    }

    override fun deleteSepa(id: String): Single<Result2<Unit, ApiOutcomes>> =
        rxSingle(Dispatchers.Unconfined) { repository.removePaymentMethod(id) }

    override fun formatPaymentMethod(method: PaymentMethod.SepaDebit): UiText = formatter.formatPaymentMethod(method)
}
