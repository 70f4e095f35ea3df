/*
 * Builds the contact screen's action list from HelpContent and runs each action when it is tapped.
 * createMenuItems turns each non-blank field into a ContactAction whose click lambda calls a
 * private handler. Every handler logs its analytics event first, then copies to the clipboard,
 * opens a dialer, email chooser or SMS app, or shows a dialog. Launch failures caused by a missing
 * app are caught and logged, and only the email path also shows an error to the user.
 */
package app.contact

import analytics.ContactActionsBackPressedEvent
import analytics.ContactActionsCopyLinkEvent
import analytics.ContactActionsCopyNumberEvent
import analytics.ContactActionsCopyTextEvent
import analytics.ContactActionsDialEvent
import analytics.ContactActionsEmailEvent
import analytics.ContactActionsShowDialogEvent
import analytics.ContactActionsSmsEvent
import analytics.ContactActionsViewCreatedEvent
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import autonomous.onboarding.AutonomousOnboardingDialog
import app.util3.openUrl
import commonres.CommonIcons
import common.CommonStrings
import contactres.ContactDefaults
import contactres.HelpIcons
import help.ContactAction
import help.HelpContent
import help.HelpFragment
import help.databinding.HelpBinding
import logging.LogLevel
import logging.Logger
import strings.StringRes
import tracking.logEvent
import base.ConsumableHost
import ui.launchChooser
import ui.showError
import text.UiText

/**
 * Fragment that displays contact actions (text, email, phone, SMS, number, link, show dialog)
 * and handles user interactions with the help content.
 */
class ContactActionsFragment : HelpFragment(), ConsumableHost {

    /**
     * Casts the binding to HelpBinding, so any other binding type throws here; the toolbar is
     * returned with the contact title already set.
     */
    override fun createToolbar(): Toolbar =
        (requireBinding() as HelpBinding).content.appBar.toolbar.apply {
            setTitle(getString(StringRes.menu_help_contact))
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEvent(ContactActionsViewCreatedEvent)
    }

    override fun onBackPressed(): Boolean {
        // Only logs, then returns false to report that this fragment did not handle the back
        // press.
        logEvent(ContactActionsBackPressedEvent)
        return false
    }

    /**
     * The returned order is fixed: text, email, phone, SMS, number, link, then the dialog action.
     * Null or blank fields are skipped, so content with only email and phone set yields three
     * items: email, phone, show dialog.
     */
    override fun createMenuItems(data: HelpContent): List<ContactAction> {
        val actions = mutableListOf<ContactAction>()

        val text = data.text
        // Reading the field into a local val keeps the smart cast to non-null String valid inside
        // the click lambda.
        if (!text.isNullOrBlank()) {
            actions += ContactAction(
                value = text,
                icon = CommonIcons.CopyTextIcon,
                labelRes = StringRes.help_contact_copy_text_desc
            ) { onCopyTextClicked(text) }
        }

        val email = data.email
        if (!email.isNullOrBlank()) {
            actions += ContactAction(
                value = email,
                icon = CommonIcons.EmailIcon,
                labelRes = StringRes.help_contact_email_title
            ) { onEmailClicked(email) }
        }

        val phone = data.phone
        if (!phone.isNullOrBlank()) {
            actions += ContactAction(
                value = phone,
                icon = HelpIcons.Phone,
                labelRes = StringRes.help_contact_phone_title
            ) { onDialClicked(phone) }
        }

        val sms = data.sms
        if (!sms.isNullOrBlank()) {
            actions += ContactAction(
                value = sms,
                icon = HelpIcons.Message,
                labelRes = StringRes.help_contact_sms_title
            ) { onSmsClicked(sms) }
        }

        val number = data.number
        if (!number.isNullOrBlank()) {
            actions += ContactAction(
                value = number,
                icon = CommonIcons.fileIcon,
                labelRes = StringRes.help_contact_number_desc
            ) {
                onCopyNumberClicked(number)
            }
        }

        val link = data.link
        if (!link.isNullOrBlank()) {
            actions += ContactAction(
                value = link,
                icon = HelpIcons.Content,
                labelRes = StringRes.help_contact_link_desc
            ) { onCopyLinkClicked(link) }
        }

        // Added unconditionally and without a value, so even empty content produces a one-item
        // list.
        actions += ContactAction(
            icon = HelpIcons.Calendar,
            labelRes = StringRes.help_home_button_show_dialog
        ) {
            this.onShowDialogClicked()
        }

        return actions
    }

    private fun onCopyTextClicked(text: String) {
        logEvent(ContactActionsCopyTextEvent)
        // With no context attached at tap time, nothing is copied and no error is raised.
        context?.copyToClipboard(text)
    }

    private fun onEmailClicked(email: String) {
        logEvent(ContactActionsEmailEvent)
        sendEmail(email)
    }

    private fun onDialClicked(phone: String) {
        logEvent(ContactActionsDialEvent)
        dialNumber(phone)
    }

    private fun onSmsClicked(sms: String) {
        logEvent(ContactActionsSmsEvent)
        sendSms(sms)
    }

    private fun onCopyNumberClicked(number: String) {
        logEvent(ContactActionsCopyNumberEvent)
        context?.copyToClipboard(number)
    }

    private fun onCopyLinkClicked(link: String) {
        logEvent(ContactActionsCopyLinkEvent)
        context?.copyToClipboard(link)
    }

    private fun onShowDialogClicked() {
        logEvent(ContactActionsShowDialogEvent)
        // Shown through childFragmentManager, so the dialog belongs to this fragment's own
        // fragment manager.
        AutonomousOnboardingDialog.newInstance()
            .show(childFragmentManager)
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call; a phone
     * value of 5551234 becomes tel:5551234.
     */
    private fun dialNumber(number: String) {
        try {
            startActivity(Intent(Intent.ACTION_DIAL).apply {
                setData(Uri.parse("tel:$number"))
            })
        } catch (error: ActivityNotFoundException) {
            // The failure is only logged, at WARN and only when that level is enabled; the user
            // sees nothing.
            Logger.takeIf { it.isEnabled(LogLevel.WARN) }
                ?.log(this, "No dialer installed", error)
        }
    }

    private fun sendEmail(email: String) {
        // Passes the address, a message built from ContactDefaults.EmailMessage with the app name
        // as its argument, the chooser title, a default body, and onEmailNotFound for when no app
        // can handle the request.
        launchChooser(
            this,
            UiText.fromString(email),
            UiText.fromResource(ContactDefaults.EmailMessage, UiText.fromResource(CommonStrings.appName)),
            UiText.CHOOSER,
            UiText.fromResource(ContactDefaults.EmailBody),
            ::onEmailNotFound,
        )
    }

    /**
     * Unlike the dial and SMS paths, a missing app here is both logged and reported to the user in
     * an error dialog.
     */
    private fun onEmailNotFound(error: ActivityNotFoundException) {
        Logger.takeIf { it.isEnabled(LogLevel.WARN) }
            ?.log(this, "No email client installed", error)

        showError(
            message = UiText.fromResource(StringRes.dialog_no_email_apps_text),
            title = UiText.fromResource(StringRes.noEmailAppTitle),
        )
    }

    private fun sendSms(text: String) {
        try {
            // The sms value becomes the recipient part of an sms: URI, and Uri.fromParts encodes
            // it, so spaces or '#' do not break the URI.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", text, null)))
        } catch (error: ActivityNotFoundException) {
            Logger.takeIf { it.isEnabled(LogLevel.WARN) }
                ?.log(this, "No messaging app installed", error)
        }
    }

    private fun Context.copyToClipboard(value: String) {
        // The clip has a null label and replaces the current primary clip with the value as plain
        // text.
        getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText(null, value))
    }
}
