package app.ticket

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import text.UiText

/**
 * A ticket row of the tickets list: renew is the primary action and cancel the secondary one; a
 * past ticket is shown read-only.
 */
@Composable
fun ListItem(
    title: String,
    subtitle: String,
    footer: String,
    status: UiText?,
    isActive: Boolean,
    isCancellable: Boolean,
    isRenewable: Boolean,
    @DrawableRes imageResId: Int,
    onRenewClick: () -> Unit,
    onCancelClick: () -> Unit,
    onVoucherClick: () -> Unit,
) = ListItem(
    nameText = title,
    descriptionText = subtitle,
    extraText = footer.ifEmpty { null },
    supportingText = status,
    isReadOnly = !isActive,
    showActions = isActive && (isCancellable || isRenewable),
    iconRes = imageResId,
    onPrimaryClick = onRenewClick,
    onSecondaryClick = onCancelClick,
    onClick = onVoucherClick,
)
