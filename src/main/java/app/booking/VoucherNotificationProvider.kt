package app.booking

import notification.AppNotification

/** The in-app notice offering the user's ticket voucher, when there is one to offer. */
interface VoucherNotificationProvider {
    suspend fun getVoucherNotification(): AppNotification?
}
