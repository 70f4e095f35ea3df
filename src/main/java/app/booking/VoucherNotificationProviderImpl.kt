/*
 * Builds an info notification from the first voucher in the bootstrap data. It does so only on day
 * 8 in local time, and only while the voucher notification is neither dismissed nor disabled. Both
 * title and subtitle carry the product name, with a fallback string when it is absent. The
 * notification's action navigates using the voucher icon.
 */
package app.booking

import bootstrap.BootstrapRepository
import bootstrap.fetchBootstrap
import app.icons.ActionIcons
import notification.AppNotification
import app.notifications.NotificationManager
import app.di3.StringResources
import strings.StringRes
import text.UiText
import app.di2.ClockSource

class VoucherNotificationProviderImpl(
    private val bootstrapRepository: BootstrapRepository,
    private val iokiNotificationManager: NotificationManager,
    private val timeProvider: ClockSource,
) : VoucherNotificationProvider {
    // Voucher notifications are only offered on the 8th day of the month.
    private fun isDayOfMonthEight() = timeProvider.localNow().dayOfMonth == 8

    override suspend fun getVoucherNotification(): AppNotification? {
        // Bootstrap is fetched before the date and flag checks, so it runs on every call; no
        // bootstrap, or a null e(), returns null at once.
        val vouchers = bootstrapRepository.fetchBootstrap()?.e() ?: return null
        return if (isDayOfMonthEight() && (iokiNotificationManager.isVoucherDismissed().not() && iokiNotificationManager.isVoucherDisabled().not())) {
            val currentVoucher = vouchers.firstOrNull() ?: return null
            with(currentVoucher) {
                val debuggingProduct = c()
                // The fallback name is used when c() or its d() gives null.
                val productName = debuggingProduct?.d() ?: UiText.of(StringRes.fallbackProductName)
                AppNotification(
                    a(),
                    AppNotification.NotificationType.INFO,
                    UiText.of(StringResources.voucherNotificationTitle, productName),
                    UiText.of(StringResources.voucherNotificationSubtitle, productName),
                    false,
                    AppNotification.NotificationAction.NavigationAction(ActionIcons.VOUCHER),
                )
            }
        } else {
            null
        }
    }
}
