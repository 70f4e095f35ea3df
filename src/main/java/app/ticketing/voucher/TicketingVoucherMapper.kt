/*
 * Maps an API ticketing voucher response to a TicketingVoucherModel by passing the response's own
 * toVoucherModel a money formatter and a period formatter. The period formatter first turns each
 * optional instant into text in the clock source's zone, then joins the two texts into one range
 * label.
 */
package app.ticketing.voucher

import app.di2.ClockSource
import app.di2.DateFormatter
import app.payment2.MoneyFormatter
import text.UiText
import app.ticketing.model.TicketingVoucherModel
import com.dormeria.lib.api.models.ApiTicketingVoucherResponse
import java.time.Instant

/**
 * Implementation of VoucherModelMapper that maps from API response to UI model.
 */
internal class TicketingVoucherMapper internal constructor(
    private val formatMoneyAction: MoneyFormatter,
    private val timeFormatter: DateFormatter,
    private val timeProvider: ClockSource,
) : VoucherModelMapper {

    /**
     * Returns whichever single time is present, both joined with a dash when both exist (start "A"
     * and end "B" give "A - B"), or null when neither exists.
     */
    private fun formatRange(
        formattedStartTime: String?,
        formattedEndTime: String?,
    ): UiText? = when {
        formattedStartTime == null && formattedEndTime != null -> {
            UiText.fromString(formattedEndTime)
        }

        formattedStartTime != null && formattedEndTime == null -> {
            UiText.fromString(formattedStartTime)
        }

        formattedStartTime != null && formattedEndTime != null -> {
            // Both times are available - show full range
            UiText.fromString("$formattedStartTime - $formattedEndTime")
        }

        // Both times are null - don't display anything
        else -> null
    }
    /**
     * A null instant stays null, so a missing bound drops out of the range instead of failing.
     */
    private fun formatTime(instant: Instant?): String? = instant
        ?.let {
            timeFormatter.formatInstant(
                it,
                timeProvider.getZone(),
                DateFormatter.DateFormatStyle.DAY_SHORT_TIME,
            ).toString()
        }

    override fun toVoucherModel(apiTicket: ApiTicketingVoucherResponse): TicketingVoucherModel = apiTicket.toVoucherModel(
        formatMoneyAction = formatMoneyAction::invoke,
        formatPeriod = { startTime, endTime -> formatRange(formatTime(startTime), formatTime(endTime)) },
    )
}
