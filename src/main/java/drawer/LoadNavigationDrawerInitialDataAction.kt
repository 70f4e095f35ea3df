/*
 * Combines the profile stream, one bootstrap call per name change and the inbox stream into a flow
 * of drawer data, and keeps the newest result for reuse after sign-out.
 */
package drawer

import app.user.UserProfileRepository
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.rx3.asFlow
import marketing.StreamMarketingMessagesAction
import outcome.Result2 as Result

/**
 * Loads what the drawer header and entries show: the user's name, the products, the selected one,
 * the entries the product offers, the imprint and the logo, anew whenever the message inbox changes;
 * again as the signed-in user's name or number changes (a sign-in, a sign-up, an edit), and a
 * sign-out clears the name and number.
 */
class LoadNavigationDrawerInitialDataAction(
    private val bootstrapRepository: BootstrapRepository,
    private val userProfileRepository: UserProfileRepository,
    private val streamMarketingMessagesAction: StreamMarketingMessagesAction,
) {

    data class InitialData(
        val usersName: Pair<String, String>,
        val features: Features,
        val selectedProduct: ApiProduct,
        val products: List<ApiProduct>,
        val imprintUrl: String,
        val logo: Logo?,
    )

    /**
     * The newest successful data, read back only when the profile goes away.
     */
    private var loaded: InitialData? = null

    /**
     * distinctUntilChanged keeps an unchanged name and number from reloading, and transformLatest
     * cancels the running loadOnce, together with its inbox collection, when a new value arrives;
     * with no profile and nothing loaded yet, nothing is emitted.
     */
    fun load(): Flow<Result<InitialData, BootstrapRepository.Result>> =
        userProfileRepository.getUserProfileFlow().asFlow()
            .map { profile -> profile.orElse(null)?.let { it.fullName() to it.phoneNumber.orEmpty() } }
            .distinctUntilChanged()
            .transformLatest { usersName ->
                if (usersName != null) emitAll(loadOnce(usersName)) else loaded?.let { emit(Result.ActionOutcomeSuccess(it.copy(usersName = "" to ""))) }
            }

    /**
     * Each call fetches the bootstrap once, then emits one success for every inbox state.
     */
    private fun loadOnce(usersName: Pair<String, String>): Flow<Result<InitialData, BootstrapRepository.Result>> = flow {
        val result = bootstrapRepository.bootstrap()
        val bootstrap = (result as? BootstrapRepository.Result.Success)?.value
        // Falls back to the first product when the selected id matches none, e.g. products A and B
        // with selected id C give A; no products give null.
        val selectedProduct = bootstrap?.products?.let { products ->
            products.firstOrNull { it.id == bootstrap.selectedProductId } ?: products.firstOrNull()
        }
        // The failure carries the repository result as it came, which is still a Success when the
        // products are missing or empty.
        if (bootstrap == null || selectedProduct == null) {
            emit(Result.ActionOutcomeFailure(result))
            return@flow
        }
        val features = bootstrap.features
        // The bootstrap values stay fixed and only the inbox state changes between emissions; each
        // emitted value is also stored in loaded.
        emitAll(streamMarketingMessagesAction.messages().map { inboxState ->
            Result.ActionOutcomeSuccess(
                InitialData(
                    usersName = usersName,
                    features = Features(
                        payment = features.payment,
                        promos = features.promos,
                        referrals = features.referrals,
                        support = features.support,
                        myTickets = features.myTickets,
                        messageCenter = features.messageCenter,
                        features = inboxState,
                    ),
                    selectedProduct = selectedProduct,
                    products = bootstrap.products,
                    imprintUrl = bootstrap.imprintUrl,
                    logo = bootstrap.logo?.let { Logo(it.darkUrl, it.lightUrl) },
                ).also { loaded = it }
            )
        })
    }
}
