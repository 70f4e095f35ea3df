package app.notifications

import android.content.SharedPreferences

/** The user's choices about in-app notices: the voucher notice dismissed, or voucher notices turned off. */
class NotificationManager(private val preferences: SharedPreferences) {
    fun isVoucherDismissed(): Boolean = preferences.getBoolean(KEY_VOUCHER_DISMISSED, false)

    fun isVoucherDisabled(): Boolean = preferences.getBoolean(KEY_VOUCHER_DISABLED, false)

    private companion object {
        const val KEY_VOUCHER_DISMISSED = "voucher_notification_dismissed"
        const val KEY_VOUCHER_DISABLED = "voucher_notification_disabled"
    }
}
