/*
 * Shows the promo-code screen as Compose content inside a fragment, backed by a PromoViewModel
 * built for the code passed in the fragment arguments. The view collects the view model's state,
 * hands it to PromoCodeContent and the top bar, and sends every user action through
 * dispatchAction. Each action is logged as an analytics event and then either leaves the screen or
 * is forwarded to the view model.
 */
package app.promo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ui.TopAppBar
import app.util3.ArgumentDelegate as FragmentArguments
import events.PromoBackClickEvent
import events.PromoCodeEnteredEvent
import events.PromoScreenShownEvent
import base.ConsumableHost
import navigation.mainNavController as findNavController
import promocode.PromoCode as ErrorEvent
import promocode.PromoViewModel
import promocode.PromoViewModelFactory
import promocode.RedeemState
import resources.Strings
import ui.compose.util.composeInFragmentWithState
import tracking.logEvent

class PromoFragment : Fragment(), ConsumableHost {

    internal var promoCode: String by FragmentArguments()

    /**
     * The viewModels delegate is lazy, so the factory reads promoCode only when the view model is
     * first used; the argument has to be set before onCreateView runs.
     */
    private val viewModel: PromoViewModel by viewModels { PromoViewModelFactory(code = promoCode) }

    override fun onBackPressed(): Boolean {
        // System back logs the same event as the toolbar arrow, but returns false and does no
        // navigation itself.
        PromoBackClickEvent.logEvent()
        return false
    }

    /**
     * The state is collected with the lifecycle, so updates pause while the fragment is below
     * STARTED. The shown event is logged once each time the content enters composition, because
     * LaunchedEffect is keyed on Unit.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = composeInFragmentWithState(
        state = { viewModel.state.collectAsStateWithLifecycle() },
        content = { state, snackbarHostState ->
            LaunchedEffect(Unit) { PromoScreenShownEvent.logEvent() }
            PromoCodeContent(
                plan = promoCode,
                state = state.value,
                snackbarHostState = snackbarHostState,
                messages = viewModel.messages,
                onClick = ::dispatchAction
            )
        },
        topBar = { state ->
            TopAppBar(
                title = stringResource(Strings.promoTitle),
                isLoading = state.value.loading,
                onClickNavigation = { dispatchAction(RegistrationChange.FocusChange) }
            )
        },
    )

    /**
     * This is the only handler for actions from both the content and the top bar. The toolbar
     * arrow sends FocusChange, so it is logged as a back click.
     */
    private fun dispatchAction(change: RegistrationChange) {
        when (change) {
            RegistrationChange.FocusChange -> {
                PromoBackClickEvent.logEvent()
                findNavController().navigateUp()
            }
            RegistrationChange.SubmitRequest -> viewModel.submit()
            is RegistrationChange.FieldEdit ->
                change.value.let { value ->
                    PromoCodeEnteredEvent.logEvent()
                    // Every edit logs PromoCodeEnteredEvent and passes the raw text to the view
                    // model, tagged PERSONAL_DISCOUNTS.
                    viewModel.onEvent(ErrorEvent(value, ErrorEvent.PromoCodeType.PERSONAL_DISCOUNTS))
                }
        }
    }
}
