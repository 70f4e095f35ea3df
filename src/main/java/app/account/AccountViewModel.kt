/*
 * Builds the account screen state from two coroutines started at construction. One copies each
 * non-empty user profile into the name, subtitle and phone fields. The other loads discounts, the
 * support e-mail and the bootstrap once, to fill the sections and the delete flag. Both write the
 * same MutableStateFlow by copying its current value, so each keeps the fields the other set.
 * Deleting the account sends a close event on success and emits an error text otherwise; the
 * nested factory wires the repositories from the storage module.
 */
package app.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.api.ApiResult
import app.api.CombinedApi
import app.api.toUiText
import app.api.ApiClient
import app.api.IokiService
import app.di.wallet.ComponentFactory
import app.di2.DeliveryLayer
import app.payment2.MoneyFormatter2
import app.user.UserProfileRepository
import bootstrap.BootstrapRepository
import core.CoreComponent
import java.util.Locale
import outcome.valueOrNull
import promocode.DefaultPersonalDiscountFormatter
import promocode.PersonalDiscountsRepository
import promocode.PersonalDiscountsSource
import support.email.SupportEmailRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import resources.ResourceStrings
import storage.StorageModule
import strings.StringRes
import text.UiText

/**
 * The account screen: the signed-in user's name, e-mail and phone number, the user's personal discounts with the
 * address to apply for one, and account deletion where the product allows account changes.
 */
class AccountViewModel(
    private val api: CombinedApi,
    userProfileRepository: UserProfileRepository,
    personalDiscounts: PersonalDiscountsSource,
    supportEmailRepository: SupportEmailRepository,
    bootstrapRepository: BootstrapRepository,
) : ViewModel() {

    /**
     * Starts with isLoading true, which stays until the first non-empty profile arrives.
     */
    private val state = MutableStateFlow(AccountState())
    /**
     * The one-slot buffer lets emit return without waiting for a slow collector. With no collector
     * at all, an emitted error is dropped rather than kept.
     */
    private val errors = MutableSharedFlow<UiText>(extraBufferCapacity = 1)
    /**
     * Buffered, so close events sent while nothing collects wait for the next collector instead of
     * being lost.
     */
    private val closeEvents = Channel<Unit>(Channel.BUFFERED)

    init {
        viewModelScope.launch {
            // The Rx profile stream is read as a Flow. An empty Optional is skipped, leaving the
            // previous profile fields in place.
            userProfileRepository.getUserProfileFlow().asFlow().collect { profile ->
                val user = profile.orElse(null) ?: return@collect
                // Names are joined with a space, skipping nulls: first "Ana" and last null give
                // "Ana", and both null give "". Without an e-mail, the subtitle falls back to the
                // edit-email button text.
                state.value = state.value.copy(
                    isLoading = false,
                    primaryText = listOfNotNull(user.firstName, user.lastName).joinToString(" "),
                    primarySubtitle = user.email?.let { UiText.fromString(it) } ?: UiText.fromResource(R.string.account_details_edit_email_btn),
                    secondaryValue = user.phoneNumber,
                    discountLabel = UiText.fromResource(ResourceStrings.helpTitle),
                )
            }
        }
        viewModelScope.launch {
            // A failed discount load counts as no discounts.
            val discounts = personalDiscounts.loadPersonalDiscounts().valueOrNull().orEmpty()
            // Only a Success result gives an address; any other result leaves it null.
            val address = (supportEmailRepository.fetchSupportEmail() as? SupportEmailRepository.SupportEmailResult.Success)?.email
            val bootstrap = (bootstrapRepository.bootstrap() as? BootstrapRepository.Result.Success)?.value
            // With zero discounts but an address, sections still hold an empty item list plus the
            // address. Each discount's title and icon become an Item. showDelete is true only when
            // the bootstrap succeeded, its selected product is found, and that product allows
            // account changes.
            state.value = state.value.copy(
                sections = AccountState.Sections(discounts.map { AccountState.Item(it.title, it.icon) }, address)
                    .takeIf { discounts.isNotEmpty() || address != null },
                showDelete = bootstrap?.products?.firstOrNull { it.id == bootstrap.selectedProductId }?.isUserAccountChangeAllowed == true,
            )
        }
    }

    fun uiState(): StateFlow<AccountState> = state

    fun errors(): Flow<UiText> = errors

    /**
     * receiveAsFlow hands each close event to a single collector, once.
     */
    fun closeEvents(): Flow<Unit> = closeEvents.receiveAsFlow()

    fun deleteAccount() {
        viewModelScope.launch {
            // Any ApiOutcome that is an ApiErrorResponse shows its own text; every other outcome
            // shows the generic error.
            when (val result = api.deleteUser()) {
                is ApiResult.Success -> closeEvents.send(Unit)
                is ApiResult.ApiOutcome -> errors.emit(
                    (result as? ApiResult.ApiOutcome.ApiErrorResponse)?.toUiText()
                        ?: UiText.fromResource(StringRes.genericError)
                )
            }
        }
    }

    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = StorageModule.instance.let {
            // Built with lambdas that supply the passenger API and the current access token from
            // the user auth repository.
            val iokiService = IokiService({ ApiClient.passengerApi() }) { it.userAuthRepository.getAccessToken() }
            // The same clock source feeds both the date formatter and the discount formatter.
            val clockSource = DeliveryLayer().clockSource()
            val formatter = DefaultPersonalDiscountFormatter(
                DeliveryLayer().dateFormatter(clockSource, CoreComponent.instance.context, Locale.getDefault()),
                clockSource,
                MoneyFormatter2(Locale.getDefault()),
            )
            // Ignores modelClass and always builds an AccountViewModel, cast to T unchecked.
            AccountViewModel(
                it.combinedApi, it.userProfileRepository, PersonalDiscountsRepository(iokiService, formatter),
                ComponentFactory.create().create(), BootstrapRepository(it.combinedApi),
            ) as T
        }
    }
}
