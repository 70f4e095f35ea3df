/*
 * Builds the referral screens' view models by hand from five app components, all of which the
 * Builder requires before build() succeeds. The referrals view model gets the app name, a
 * bootstrap-backed data action, a redeem action and an app link for this package. The prompt view
 * model gets a checker, plus a state provider and a marker that share one boolean preference, so
 * marking the prompt as shown is what the provider reads afterwards.
 */
package referrals

import android.content.Context
import app.referral.BootstrapReferralCheck
import app.referral.ReferralPromptMarker
import app.referral.ReferralPromptStateProvider
import config.ConfigComponent
import core.CoreComponent
import data.DataComponent
import domain.ApiRedeemReferralCodeAction
import domain.BootstrapReferralDataAction
import links.AppLink
import preferences.BooleanPreference
import tracking.AnalyticsComponent
import user.UserComponent

/** Builds the referral screens' view models from the app's components. */
class DaggerReferralsComponent private constructor(
    private val coreComponent: CoreComponent,
    private val userComponent: UserComponent,
    private val appName: AppName,
    private val dataComponent: DataComponent,
    private val configComponent: ConfigComponent,
) {
    fun referralsViewModel(): ReferralViewModel = ReferralViewModel(
        appName.appName,
        BootstrapReferralDataAction(configComponent.bootstrapRepository),
        ApiRedeemReferralCodeAction(dataComponent::passengerApi) { userComponent.userAuthRepository.getAccessToken() },
        AppLink(coreComponent.context.packageName),
    )

    fun referralsPromptViewModel(): ReferralsPromptViewModel {
        // Each call creates a new preference object, but always on the same private file and key,
        // so every prompt view model sees one stored flag. It reads false until something writes
        // it.
        val didShowPrompt = BooleanPreference(
            coreComponent.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE),
            KEY_DID_SHOW_PROMPT,
            false,
        )
        return ReferralsPromptViewModel(
            BootstrapReferralCheck(configComponent.bootstrapRepository),
            ReferralPromptStateProvider(didShowPrompt),
            ReferralPromptMarker(didShowPrompt),
        )
    }

    class Builder internal constructor() {
        private var coreComponent: CoreComponent? = null
        private var userComponent: UserComponent? = null
        private var appName: AppName? = null
        private var dataComponent: DataComponent? = null
        private var configComponent: ConfigComponent? = null

        fun coreComponent(component: CoreComponent) = apply { coreComponent = component }
        fun userComponent(component: UserComponent) = apply { userComponent = component }
        fun appName(name: AppName) = apply { appName = name }
        fun dataComponent(component: DataComponent) = apply { dataComponent = component }
        fun analyticsComponent(component: AnalyticsComponent) = apply { }
        fun configComponent(component: ConfigComponent) = apply { configComponent = component }

        /**
         * Throws IllegalStateException for the first unset component, checked in this order.
         */
        fun build() = DaggerReferralsComponent(
            checkNotNull(coreComponent) { "coreComponent must be set" },
            checkNotNull(userComponent) { "userComponent must be set" },
            checkNotNull(appName) { "appName must be set" },
            checkNotNull(dataComponent) { "dataComponent must be set" },
            checkNotNull(configComponent) { "configComponent must be set" },
        )
    }

    companion object {
        /**
         * The file name and key locate the stored flag, so changing either makes a previously
         * shown prompt count as not shown.
         */
        private const val PREFERENCES = "referrals"
        private const val KEY_DID_SHOW_PROMPT = "did_show_referral_prompt"

        fun builder() = Builder()
    }
}
