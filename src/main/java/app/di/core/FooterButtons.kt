/*
 * Draws a footer row whose buttons depend on a PaymentMethodMapper value and reports each tap as a
 * MessageCenterListener value through a single callback. The three button composables wrap
 * StyledTextButton with the same padding and text style and differ only in their label string.
 * FooterContent picks the set: details alone, details plus done, details plus ticket, or no
 * buttons.
 */
package app.di.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ride.PaymentMethodMapper
import strings.StringRes
import app.theme.appColors
import app.theme.bodyMedium
import app.ui.StyledTextButton
import androidx.compose.foundation.layout.Arrangement

/**
 * The details label; the 16dp horizontal padding is appended after the caller's modifier, so it
 * adds to any padding passed in.
 */
@Composable
fun ActionButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    StyledTextButton(
        text = stringResource(StringRes.footer_details),
        modifier = modifier.padding(horizontal = 16.dp),
        style = bodyMedium,
        onClick = onClick,
    )
}

@Composable
fun SecondaryActionButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    StyledTextButton(
        text = stringResource(StringRes.footer_done),
        modifier = modifier.padding(horizontal = 16.dp),
        style = bodyMedium,
        onClick = onClick,
    )
}

@Composable
fun TertiaryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    StyledTextButton(
        text = stringResource(StringRes.footer_ticket),
        modifier = modifier.padding(horizontal = 16.dp),
        style = bodyMedium,
        onClick = onClick,
    )
}

@Composable
fun FooterContent(
    footerContent: PaymentMethodMapper,
    modifier: Modifier = Modifier,
    onClick: (MessageCenterListener) -> Unit,
) {
    // The row draws the theme background even when it has no buttons.
    Row(
        modifier = modifier
            .background(appColors().background),
        horizontalArrangement = Arrangement.c(),
        verticalAlignment = Alignment.k(),
    ) {
        // Every non-empty case puts the details button first, so it always sits before the done or
        // ticket button.
        when (footerContent) {
            PaymentMethodMapper.Details -> {
                ActionButton(onClick = { onClick(MessageCenterListener.Details) })
            }

            PaymentMethodMapper.DetailsWithDone -> {
                ActionButton(onClick = { onClick(MessageCenterListener.Details) })
                SecondaryActionButton(onClick = { onClick(MessageCenterListener.Done) })
            }

            PaymentMethodMapper.DetailsWithTicket -> {
                ActionButton(onClick = { onClick(MessageCenterListener.Details) })
                TertiaryButton(onClick = { onClick(MessageCenterListener.Ticket) })
            }

            // No buttons are drawn, but the row itself stays in the layout with its background.
            PaymentMethodMapper.Empty -> {
            }
        }
    }
}
