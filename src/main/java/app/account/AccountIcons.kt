package app.account

import android.telephony.PhoneNumberUtils
import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import java.util.Locale

object ResourceIcons {
    val settings: Int = R.drawable.ic_account_settings
    val section: Int = R.drawable.ic_account_section
}

object SharedIcons {
    val edit: Int = R.drawable.ic_account_edit
    val help: Int = R.drawable.ic_account_help
    val delete: Int = R.drawable.ic_delete
}

internal fun formatForDisplay(phoneNumber: String?): String =
    phoneNumber?.let { PhoneNumberUtils.formatNumber(it, Locale.getDefault().country) ?: it }.orEmpty()

/** A row's text that opens its own screen when tapped; without [onClick], it is part of the row. */
internal fun Modifier.clickableOrNot(onClick: (() -> Unit)?): Modifier = onClick?.let { then(Modifier.clickable(onClick = it)) } ?: this
