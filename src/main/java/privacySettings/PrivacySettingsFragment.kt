/*
 * Shows the privacy settings screen by reading view-state flows from a DismissEvent view model.
 * Those flows set the visibility and state of the privacy policy note, the e-mail switches, the
 * tracking switch and the marketing and ride-updates rows, and they also supply the dialogs and
 * snackbar errors this screen shows. Input goes the other way: each switch change and dialog
 * action is first logged as an analytics event and then passed to the same view model. Row taps
 * and the navigateBack signal leave the screen through the navigation controller.
 */
package privacySettings

import navigation.NavControllers

import settings.SettingsDirections

import dialog.AlertDialogBuilder

import text.UiText

import strings.StringRes

import flows.FlowObserver

import insets.InsetsType
import insets.WindowInsetsHandler

import base.BaseFragment
import app.util3.ViewUtils

import factories.PrivacyFactories

import model.DialogData
import model.SwitchState

import theme.NotificationColors

import tracking.logEvent

import app.util.component1

import app.util3.openUrl
import app.util3.setVisibleOrGone
import app.util3.setVisibleOrInvisible

import app.tracking.events.AnalyticsEventDeleteAccountOpened
import analytics.AnalyticsEventNewsletterDisabled
import analytics.AnalyticsEventNewsletterEnabled
import app.tracking.events.AnalyticsEventPersonalDataOpened
import app.tracking.events.AnalyticsEventPrivacyOpened
import app.tracking.events.AnalyticsEventPrivacyPolicyOpened
import analytics.AnalyticsEventReceiptDisabled
import analytics.AnalyticsEventReceiptEnabled
import app.tracking.events.AnalyticsEventScreenViewed
import analytics.AnalyticsEventTrackingDisabled
import analytics.AnalyticsEventTrackingEnabled

import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels

import com.dormeria.feature.user.privacy.R
import com.dormeria.feature.user.privacy.databinding.FragmentUserPrivacyBinding
import com.dormeria.feature.user.privacy.widgets.SettingsSwitchView

import java.util.Optional

internal class PrivacySettingsFragment : BaseFragment<FragmentUserPrivacyBinding>() {

    /**
     * The factory comes from PrivacyFactories, and viewModels scopes the instance to this
     * fragment, so it survives configuration changes while the fragment exists.
     */
    private val viewModel by viewModels<DismissEvent> { PrivacyFactories.viewModelFactory }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentUserPrivacyBinding =
        FragmentUserPrivacyBinding::inflate

    /**
     * The toolbar is taken from the included app bar layout, and its title is set each time it is
     * created.
     */
    override fun createToolbar(): Toolbar = binding.appBar.toolbarLayout.toolbar.apply {
        title = getString(R.string.privacy_settings_title)
    }

    /**
     * Marks the section titles as headings and gives the policy note the link click label, because
     * tapping anywhere on the note opens the policy URL.
     */
    override fun setupViews() {
        ViewUtils.markAsHeadings(
            binding.privacyPolicy.privacyPolicyTitle,
            binding.emailSettings.emailSettingsTitle,
            binding.trackingSettings.trackingTitle,
            binding.rideUpdatesSection,
        )
        ViewUtils.setClickLabel(binding.privacyPolicy.privacyPolicyNote, StringRes.link)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The app bar is fitted to the status bar and the bottom spacer to the navigation bar;
        // install is called after both fit calls so that both are registered when it runs.
        WindowInsetsHandler(requireActivity().window).run {
            fit(binding.appBar.appBarLayout) { InsetsType.StatusBar }
            fit(binding.bottomSpacer) { InsetsType.NavigationBar }
            install()
        }

        tracking.logEvent(AnalyticsEventScreenViewed)

        // The view-state observers are attached before bindSwitchListeners sets up the user-input
        // listeners.
        observeViewState(viewModel)
        bindSwitchListeners(viewModel)
    }

    /**
     * Routes each flow to one bind or handler method. Optional states hide their view when the
     * destructured value is null, and Boolean flows show or hide whole sections.
     */
    private fun observeViewState(state: DismissEvent) {
        FlowObserver.observeLatest(this, state.privacyPolicyUrl()) {
            bindPrivacyPolicyNote(it)
        }
        FlowObserver.observe(this, state.receiptSwitchState()) {
            bindReceiptSwitch(it)
        }
        FlowObserver.observe(this, state.newsletterSwitchState()) {
            bindNewsletterSwitch(it)
        }
        FlowObserver.observe(this, state.newsletterSectionVisible()) {
            bindNewsletterSection(it)
        }
        FlowObserver.observe(this, state.marketingSectionVisible()) {
            bindMarketingSection(it)
        }
        FlowObserver.observe(this, state.rideUpdatesSectionVisible()) {
            bindRideUpdatesSection(it)
        }
        FlowObserver.observe(this, state.trackingSwitchState()) {
            bindTrackingSwitch(it)
        }
        // Any emission of navigateBack pops this screen, and its value is ignored. The pop goes
        // through onExportRequested and onBackClicked, which also logs
        // AnalyticsEventPrivacyOpened.
        FlowObserver.observe(this, state.navigateBack()) { onExportRequested(it) }
        FlowObserver.observe(this, state.dialogs()) { showDialog(it) }
        FlowObserver.observe(this, state.errors()) { showError(it) }
    }

    /**
     * A null URL hides the note with the invisible variant rather than the gone variant used
     * elsewhere. In that case the earlier text and click listener stay as they were, because
     * showPrivacyPolicyNote is not called.
     */
    private fun bindPrivacyPolicyNote(privacyPolicyUrl: Optional<String>) {
        val (url) = privacyPolicyUrl

        binding.privacyPolicy.privacyPolicyNote.run {
            setVisibleOrInvisible(this, url != null)
            url?.let(::showPrivacyPolicyNote)
        }
    }

    /**
     * Both e-mail switches follow the same pattern. A null state removes the switch from the
     * layout; otherwise the switch's checked flag and progress indicator are copied from the
     * state.
     */
    private fun bindReceiptSwitch(receiptSwitchState: Optional<SwitchState>) {
        val (state) = receiptSwitchState

        setVisibleOrGone(binding.emailSettings.receiptSwitch, state != null)
        state?.let { binding.emailSettings.receiptSwitch.bindSwitch(it) }
    }

    private fun bindNewsletterSwitch(newsletterSwitchState: Optional<SwitchState>) {
        val (state) = newsletterSwitchState

        setVisibleOrGone(binding.emailSettings.newsletterSwitch, state != null)
        state?.let { binding.emailSettings.newsletterSwitch.bindSwitch(it) }
    }

    private fun bindTrackingSwitch(state: Optional<SwitchState>) {
        val (switchState) = state
        // Unlike the e-mail switches, a null tracking state hides the whole tracking settings
        // container, not only the switch.
        setVisibleOrGone(binding.trackingSettings.root, switchState != null)
        switchState?.let { binding.trackingSettings.trackingSwitch.bindSwitch(it) }
    }

    private fun bindNewsletterSection(show: Boolean) {
        setVisibleOrGone(binding.emailSettings.root, show)
    }

    /**
     * The marketing header and its settings row share one flag, so they always appear or disappear
     * together.
     */
    private fun bindMarketingSection(show: Boolean) {
        setVisibleOrGone(binding.marketingHeader.root, show)
        setVisibleOrGone(binding.marketingSettings, show)
    }

    private fun bindRideUpdatesSection(show: Boolean) {
        setVisibleOrGone(binding.rideUpdatesSection, show)
    }

    private fun onExportRequested(ignored: Unit) {
        onBackClicked()
    }

    /**
     * Each of the four texts is a UiText resolved against the current context. A button gets a
     * click listener only when it carries an action; see createDialogListener.
     */
    private fun showDialog(data: DialogData) {
        AlertDialogBuilder(requireContext())
            .setTitle(data.title().resolve(requireContext()))
            .setMessage(data.message().resolve(requireContext()))
            .setPositiveButton(
                data.positiveButton().text().resolve(requireContext()),
                createDialogListener(data.positiveButton()),
            )
            .setNegativeButton(
                data.negativeButton().text().resolve(requireContext()),
                createDialogListener(data.negativeButton()),
            )
            .show()
    }

    /**
     * For a button with no action this returns null. Pressing that button then neither logs the
     * button's event nor reaches the view model.
     */
    private fun createDialogListener(button: DialogData.Button): DialogInterface.OnClickListener? {
        return if (button.action() != null) {
            DialogInterface.OnClickListener { _, _ -> onDialogButtonClicked(button) }
        } else {
            null
        }
    }

    /**
     * The button's analytics event is logged first, and then its action is forwarded to
     * onDialogActionClicked.
     */
    private fun onDialogButtonClicked(button: DialogData.Button) {
        tracking.logEvent(button.event())
        viewModel.onDialogActionClicked(button.action())
    }

    private fun showError(error: UiText) {
        showSnackbar(error)
    }

    private fun onBackClicked() {
        tracking.logEvent(AnalyticsEventPrivacyOpened)
        NavControllers.from(this).navigateUp()
    }

    /**
     * Copies a SwitchState onto a switch row: whether it is checked and whether its progress
     * indicator is visible.
     */
    private fun SettingsSwitchView.bindSwitch(state: SwitchState) {
        setChecked(state.checked())
        setProgressVisible(state.progressVisible())
    }

    /**
     * Each switch logs an Enabled or Disabled event that matches the new checked value, then
     * passes that value to the matching view model setter. The two row taps do not change any
     * state; they only navigate.
     */
    private fun bindSwitchListeners(state: DismissEvent) {
        binding.emailSettings.receiptSwitch.setOnCheckedChangeListener { checked ->
            if (checked) {
                tracking.logEvent(AnalyticsEventReceiptEnabled)
            } else {
                tracking.logEvent(AnalyticsEventReceiptDisabled)
            }
            state.setReceiptEnabled(checked)
        }
        binding.emailSettings.newsletterSwitch.setOnCheckedChangeListener { checked ->
            if (checked) {
                tracking.logEvent(AnalyticsEventNewsletterEnabled)
            } else {
                tracking.logEvent(AnalyticsEventNewsletterDisabled)
            }
            state.setNewsletterEnabled(checked)
        }

        binding.marketingSettings.setOnClickListener {
            tracking.logEvent(AnalyticsEventPersonalDataOpened)
            NavControllers.from(this).navigate(SettingsDirections.PersonalData)
        }
        // This row opens the DeleteAccount destination, even though its binding is named for ride
        // updates.
        binding.rideUpdatesSection.setOnClickListener {
            tracking.logEvent(AnalyticsEventDeleteAccountOpened)
            NavControllers.from(this).navigate(SettingsDirections.DeleteAccount)
        }

        binding.trackingSettings.trackingSwitch.setOnCheckedChangeListener { checked ->
            if (checked) {
                tracking.logEvent(AnalyticsEventTrackingEnabled)
            } else {
                tracking.logEvent(AnalyticsEventTrackingDisabled)
            }
            state.setTrackingEnabled(checked)
        }
    }

    /**
     * Builds the note as the note string, a space, the link string and a final period. Only the
     * link string gets the highlight color span, because the period is appended after the span's
     * text.
     */
    private fun showPrivacyPolicyNote(privacyPolicyUrl: String) {
        val text = resources.getString(R.string.privacy_policy_note)
        val action = resources.getString(R.string.privacy_policy_link)
        val builder = SpannableStringBuilder()
            .append("$text ")
            .append(
                action,
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        NotificationColors.highlight,
                    ),
                ),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
            )
            .append(".")
        binding.privacyPolicy.privacyPolicyNote.run {
            setText(builder)
            // The text has no URLSpan, so the link is handled by the view's own click listener. A
            // tap anywhere on the note logs AnalyticsEventPrivacyPolicyOpened and opens the URL
            // passed in.
            movementMethod = LinkMovementMethod.getInstance()
            setOnClickListener { view ->
                tracking.logEvent(AnalyticsEventPrivacyPolicyOpened)
                view.context.openUrl(privacyPolicyUrl)
            }
        }
    }
}
