/*
 * Shows the referrals screen: the user's referral code with a remaining-invitations count, an app
 * share option, and a card for redeeming a code. The view model from ReferralsViewModelFactory
 * drives the visible state through observed streams, while listeners send code edits, redeem
 * requests and retries back to it. Once the redeem card is measured, it is pushed below its
 * laid-out position, and only then does observation begin, so card visibility changes animate from
 * there. The current retry snackbar is kept in a field and dismissed when the view is torn down.
 */
package referrals

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.doOnLayout
import androidx.fragment.app.viewModels
import app.tracking.events.ReferralsBackClicked
import app.tracking.events.ReferralsRedeemClicked
import app.tracking.events.ReferralsScreenOpened
import app.tracking.events.ReferralsShareAppClicked
import app.tracking.events.ReferralsShareCodeClicked
import base.BaseFragment
import base.ConsumableHost
import app.R
import branding.R as BrandingR
import com.google.android.material.snackbar.Snackbar
import common.R as CommonR
import extensions.afterTextChanged
import extensions.hide
import extensions.setTextWithLinksClickable
import extensions.share
import extensions.show
import extensions.visible
import observers.observe as observeIn
import insets.InsetsBuilder
import insets.InsetsType
import insets.WindowInsetsHandler
import referrals.databinding.FragmentReferralsBinding
import sharing.ReferralData
import sharing.ShareAppData
import snackbar.makeSnackbar
import text.UiText as TextResource
import tracking.logEvent

class ReferralsFragment :
    BaseFragment<FragmentReferralsBinding>(),
    ConsumableHost {

    /**
     * Holds the last retry snackbar so later emissions can tell whether one is already on screen,
     * and so it can be dismissed with the view.
     */
    private var snackbar: Snackbar? = null

    /**
     * The factory receives the branded app name string, which it wraps as AppName for the
     * component.
     */
    private val viewModel: ReferralsViewModel by viewModels {
        ReferralsViewModelFactory(getString(BrandingR.string.app_name))
    }

    override fun createToolbar(): Toolbar = binding.appBar.toolbarLayout.toolbar.apply {
        setTitle(R.string.referrals_title)
    }

    override val bindingInflater: (
        LayoutInflater,
        ViewGroup?,
        Boolean,
    ) -> FragmentReferralsBinding = FragmentReferralsBinding::inflate

    /**
     * Logs the back click and hides the root view before returning false to the base class.
     */
    override fun onBackPressed(): Boolean {
        logEvent(ReferralsBackClicked)
        binding.root.hide()
        return false
    }

    /**
     * Dismisses any retry snackbar and drops the reference before the base teardown, so a snackbar
     * tied to this view does not stay up after it.
     */
    override fun onDestroyView() {
        binding.root.hide()
        snackbar?.dismiss()
        snackbar = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Registers the app bar for top insets and the redeem card for bottom insets on the
        // activity window, then installs the handler.
        val window = requireActivity().window
        val insetsHandler = WindowInsetsHandler(window)
        insetsHandler.fit(binding.appBar.appBarLayout, ::fitAppBar)
        insetsHandler.fit(binding.redeemCard, ::fitRedeemCard)
        insetsHandler.install()

        logEvent(ReferralsScreenOpened)

        // Runs after the card's first layout and before observeViewModel so the first
        // redeemCardVisible emission animates from the offset position.
        binding.redeemCard.doOnLayout {
            hideRedeemCard()
            observeViewModel(viewModel)
        }
        setupListeners()
    }

    /**
     * Runs once, from the redeem card's doOnLayout callback. Each state stream pushes view-model
     * state into one view, and the two event streams show one-off messages.
     */
    private fun observeViewModel(viewModel: ReferralsViewModel) {
        observeIn(viewModel.progressVisible(), binding.appBar.appProgressBar::visible)
        observeIn(viewModel.referralData()) { referralData ->
            showReferralData(referralData)
        }
        observeIn(viewModel.shareAppData()) { shareAppData ->
            showAppData(shareAppData)
        }
        // slideIn returns the card to translationY 0 and slideOut moves it down by its height,
        // matching the offset set in hideRedeemCard.
        observeIn(viewModel.redeemCardVisible()) { visible ->
            if (visible) {
                SlideAnimations.slideIn(binding.redeemCard)
            } else {
                SlideAnimations.slideOut(binding.redeemCard)
            }
        }
        observeIn(viewModel.redeemInputEnabled(), binding.redeemEditText::setEnabled)
        observeIn(viewModel.redeemButtonEnabled(), binding.redeemButton::setEnabled)
        observeIn(viewModel.genericErrorEvent()) {
            showMessage(TextResource.fromRes(CommonR.string.generic_error))
        }
        // A null error clears the message on the input layout.
        observeIn(viewModel.redeemErrorVisible()) { showError ->
            if (showError) {
                binding.redeemInputLayout.error = getString(R.string.redeem_code_invalid)
            } else {
                binding.redeemInputLayout.error = null
            }
        }
        observeIn(viewModel.redeemSuccessEvent()) {
            showMessage(
                TextResource.fromRes(R.string.redeem_success),
                button = null,
                duration = 0,
            )
        }
        // Repeated true values do not stack snackbars; renderRetrySnackbar skips creation while
        // one is shown.
        observeIn(viewModel.retrySnackbarVisible()) { show ->
            renderRetrySnackbar(show)
        }
    }

    /**
     * The button and the keyboard action both call redeem, but only the button click logs
     * ReferralsRedeemClicked. Every text change is forwarded as a string so the view model always
     * has the current code.
     */
    private fun setupListeners() {
        binding.redeemButton.setOnClickListener {
            logEvent(ReferralsRedeemClicked)
            viewModel.redeem()
        }
        binding.redeemEditText.afterTextChanged { editable ->
            viewModel.onCodeChanged(editable.toString())
        }
        binding.redeemEditText.setOnEditorActionListener { _, _, _ ->
            viewModel.redeem()
            // Returning true marks the editor action as handled.
            return@setOnEditorActionListener true
        }
    }

    /**
     * Height is only known after layout, which is why this runs inside doOnLayout; for a 240 px
     * card translationY becomes 240, placing it just below its laid-out position.
     */
    private fun hideRedeemCard() {
        binding.redeemCard.translationY = binding.redeemCard.height.toFloat()
    }

    /**
     * The builder is not used; the app bar takes the top insets and the redeem card the bottom
     * ones.
     */
    private fun fitAppBar(builder: InsetsBuilder): InsetsType {
        return InsetsType.Top
    }

    private fun fitRedeemCard(builder: InsetsBuilder): InsetsType {
        return InsetsType.Bottom
    }

    /**
     * A new snackbar is made only when show is true and none is currently shown, so two true
     * emissions in a row give one snackbar; false dismisses the stored one. The field is not
     * cleared on dismiss, but isShown is then false, so a later true creates a fresh one.
     * makeSnackbar may return null, hence the safe calls.
     */
    private fun renderRetrySnackbar(show: Boolean) {
        val snackbarShown = snackbar?.isShown == true
        if (show && !snackbarShown) {
            val snackbar = makeSnackbar(
                fragment = this,
                message = TextResource.fromRes(R.string.loading_failed),
                duration = Snackbar.LENGTH_INDEFINITE,
                actionLabel = TextResource.fromRes(CommonR.string.retry),
                onAction = { viewModel.retry() },
                dismissible = false,
            )
            snackbar?.show()
            this.snackbar = snackbar
        } else if (!show) {
            snackbar?.dismiss()
        }
    }

    /**
     * Sets the description to the app description with clickable links and points the share button
     * at this message. descriptionTextView is also written by showReferralData, so whichever
     * stream emits last sets its text.
     */
    private fun showAppData(shareAppData: ShareAppData) {
        val aboutText = shareAppData.description
        val message = shareAppData.message
        binding.descriptionTextView.setTextWithLinksClickable(aboutText)
        binding.appShareButton.setOnClickListener {
            logEvent(ReferralsShareAppClicked)
            share(message)
        }
        binding.descriptionTextView.show()
        binding.appShareButton.show()
    }

    private fun showReferralData(referralData: ReferralData) {
        val aboutText = referralData.description
        val invitationsLeft = referralData.invitationsLeft
        val discountCode = referralData.code
        val shareMessage = referralData.message

        // invitationsLeft both selects the plural form and fills its format argument, e.g. 3 picks
        // the form for 3 and inserts 3 into it.
        val pluralInvitationsText = resources.getQuantityString(
            R.plurals.invitations_left,
            invitationsLeft,
            invitationsLeft,
        )

        // Bolds only the invitations line: with a 14-character description, start is 15 after the
        // newline and end is 15 plus the plural text's length.
        val builder = SpannableStringBuilder().apply {
            append(aboutText).append('\n')
            val start = length
            append(pluralInvitationsText)
            val end = length

            setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
            )
        }.let(::SpannedString) // Makes the string read only

        // The share button sends the referral message, not the bare code.
        binding.descriptionTextView.text = builder
        binding.referralCodeTextView.text = discountCode
        binding.referralCodeShareButton.setOnClickListener {
            logEvent(ReferralsShareCodeClicked)
            share(shareMessage)
        }
        binding.descriptionTextView.show()
        binding.referralCodeGroup.show()
    }

    companion object {
        fun newInstance(): ReferralsFragment {
            return ReferralsFragment()
        }
    }
}
