/*
 * Renders the account screen. AccountScreen shows AccountContent once the state has stopped
 * loading, and it separately collects an error flow into snackbars. AccountContent builds a
 * scrolling column of icon rows through ActionButton, then adds an optional discount section, an
 * optional delete row and a bottom delete action that opens a confirmation dialog. Every user
 * choice goes upward as a RegistrationChange through the single onViewClicked callback. The only
 * state kept here is the dialog's visibility flag.
 */
package app.account

import text.TextResolver
import resources.ResourceStrings
import strings.StringRes
import text.UiText
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.tracking.events.MenuAccountDeleteCancelCtaTap
import app.tracking.events.MenuAccountDeleteDeleteCtaTap
import app.ui.StyledTextButton
import app.ui.TextButton
import app.ui.forms.CapsLabel
import app.ui.forms.badge
import app.ui.forms.field
import app.theme.AppTypography
import tracking.logEvent
import kotlinx.coroutines.flow.Flow
import flows.collectEach

@Composable
private fun AccountContent(
    state: AccountState,
    onViewClicked: (RegistrationChange) -> Unit,
) {
    // The scroll position is remembered, so it survives recomposition while this content stays on
    // screen.
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState)
            .padding(top = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CapsLabel(stringResource(ResourceStrings.sectionHeader))

        // This row has three tap targets: the whole row sends Settings, the title sends Name and
        // the subtitle sends Email, each wired through ActionButton's separate handlers.
        ActionButton(
            icon = ResourceIcons.settings,
            text = state.primaryText,
            modifier = Modifier.clickable(
                onClickLabel = stringResource(ResourceStrings.settingsTitle),
                role = Role.Button,
                onClick = { onViewClicked(RegistrationChange.Settings) },
            ),
            subtitle = TextResolver.resolveOrNull(state.primarySubtitle),
            onTextClick = { onViewClicked(RegistrationChange.Name) },
            onSubtitleClick = { onViewClicked(RegistrationChange.Email) },
        )

        // The value goes through formatForDisplay before it is shown; unlike the row above, this
        // row has only the whole-row click.
        ActionButton(
            icon = SharedIcons.edit,
            text = formatForDisplay(state.secondaryValue),
            modifier = Modifier.clickable(
                onClickLabel = stringResource(ResourceStrings.editTitle),
                role = Role.Button,
                onClick = { onViewClicked(RegistrationChange.Edit) },
            ),
        )

        // The note subtitle appears only when showDiscountNote is set, so with it false the row is
        // a single line.
        ActionButton(
            icon = SharedIcons.help,
            text = TextResolver.resolve(state.discountLabel),
            modifier = Modifier.clickable(
                onClickLabel = stringResource(ResourceStrings.helpTitle),
                role = Role.Button,
                onClick = { onViewClicked(RegistrationChange.Help) },
            ),
            subtitle = if (state.showDiscountNote) stringResource(ResourceStrings.discountNote) else null,
        )

        // A null sections value skips the whole block, header included; inside it, the apply
        // button is shown only when discount is non-null.
        state.sections?.let { sections ->
            CapsLabel(stringResource(ResourceStrings.sectionDiscount))
            sections.items.forEach { item ->
                SectionTitle(title = item.title, subtitle = item.subtitle)
            }
            sections.discount?.let { discount ->
                ApplyDiscountButton(
                    mailToApplyForDiscount = discount,
                    onViewClicked = onViewClicked,
                )
            }
        }

        // This row sends Field directly, without a confirmation, while the bottom action below
        // goes through the dialog and sends FieldEdit.
        if (state.showDelete) {
            CapsLabel(stringResource(ResourceStrings.sectionDanger))
            ActionButton(
                icon = SharedIcons.delete,
                text = stringResource(ResourceStrings.deleteAccountTitle),
                modifier = Modifier.clickable(
                    role = Role.Button,
                    onClick = { onViewClicked(RegistrationChange.Field) },
                ),
            )
        }

        Spacer(modifier = Modifier.weight(1f))

        // The flag lives only as long as AccountContent is composed, so it resets to hidden
        // whenever isLoading hides this content.
        var deleteConfirmationDialogVisible by remember { mutableStateOf(false) }
        if (deleteConfirmationDialogVisible) {
            DeleteConfirmationDialog(
                onViewClicked = onViewClicked,
                onDialogShouldClose = { deleteConfirmationDialogVisible = false },
            )
        }

        // Tapping only shows the dialog; the account change itself is sent only from the dialog's
        // confirm button.
        StyledTextButton(
            text = stringResource(ResourceStrings.deleteAccountAction),
            modifier = Modifier
                .padding(bottom = 16.dp)
                .align(Alignment.CenterHorizontally),
            style = AppTypography.getTypography().button,
            onClick = { deleteConfirmationDialogVisible = true },
        )
    }
}

/**
 * Resolves both texts and draws a row with no click handlers. For example, a subtitle of "a\nb"
 * gives enabled = false, and a null subtitle gives null != true, so the row stays enabled.
 */
@Composable
private fun SectionTitle(
    title: UiText,
    subtitle: UiText?,
) {
    val text = TextResolver.resolve(title)
    val sub = subtitle?.let { TextResolver.resolve(it) }
    ActionButton(
        icon = ResourceIcons.section,
        text = text,
        modifier = Modifier,
        subtitle = sub,
        // Multi-line subtitles disable the row
        enabled = sub?.contains('\n') != true,
    )
}

/**
 * Sends Focus carrying the given address string. The click is attached through the modifier while
 * clickEnabled is passed as false.
 */
@Composable
private fun ApplyDiscountButton(
    mailToApplyForDiscount: String,
    onViewClicked: (RegistrationChange) -> Unit,
) {
    field(
        modifier = Modifier.clickable(
            role = Role.Button,
            onClick = { onViewClicked(RegistrationChange.Focus(mailToApplyForDiscount)) },
        ),
        icon = Icons.Default.Email,
        clickEnabled = false,
        content = { Text(stringResource(ResourceStrings.applyForDiscount)) },
    )
}

/**
 * Confirming logs the delete event, sends FieldEdit and then closes, in that order. Cancelling
 * logs its own event and closes. Dismissing by onDismissRequest closes without logging anything.
 */
@Composable
private fun DeleteConfirmationDialog(
    onViewClicked: (RegistrationChange) -> Unit,
    onDialogShouldClose: () -> Unit,
) = AlertDialog(
    onDismissRequest = onDialogShouldClose,
    confirmButton = {
        TextButton(text = stringResource(StringRes.delete), onClick = {
            logEvent(MenuAccountDeleteDeleteCtaTap)
            onViewClicked(RegistrationChange.FieldEdit)
            onDialogShouldClose()
        })
    },
    dismissButton = {
        TextButton(text = stringResource(StringRes.cancel), onClick = {
            logEvent(MenuAccountDeleteCancelCtaTap)
            onDialogShouldClose()
        })
    },
    title = { Text(stringResource(ResourceStrings.deleteDialogTitle)) },
    text = { Text(stringResource(ResourceStrings.deleteDialogMessage)) },
)

/**
 * When a subtitle is present, the subtitle text gets the Button role and onSubtitleClick, and the
 * title gets only onTextClick. Without a subtitle, the title itself takes the Button role. enabled
 * is passed on as badge's clickEnabled.
 */
@Composable
private fun ActionButton(
    icon: Int,
    text: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    enabled: Boolean = true,
    onTextClick: (() -> Unit)? = null,
    onSubtitleClick: (() -> Unit)? = null,
) {
    badge(
        icon = icon,
        badge = subtitle?.let {
            { Text(
                text = it,
                modifier = Modifier.semantics(mergeDescendants = false) {
                    role = Role.Button
                }.clickableOrNot(onSubtitleClick),
            ) }
        },
        text = {
            Text(
                text = text,
                modifier = if (subtitle != null) {
                    Modifier.clickableOrNot(onTextClick)
                } else Modifier.semantics(mergeDescendants = false) {
                    role = Role.Button
                }.clickableOrNot(onTextClick),
            )
        },
        modifier = modifier,
        clickEnabled = enabled
    )
}

/**
 * The public entry point. Rendering and error display are independent, so errors are still shown
 * while loading.
 */
@Composable
fun AccountScreen(
    state: AccountState,
    snackbarHostState: SnackbarHostState,
    onViewClicked: (RegistrationChange) -> Unit,
    errors: Flow<UiText>,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // While loading, the column stays empty, and no content or dialog state is kept.
        if (!state.isLoading) {
            AccountContent(state = state, onViewClicked = onViewClicked)
        }
    }

    // The context is read during composition so that the effect below can resolve texts and look
    // up the dismiss label.
    val context = LocalContext.current
    // The Unit key starts this collection once when the screen enters composition, and it is not
    // restarted if errors or snackbarHostState are later replaced.
    LaunchedEffect(Unit) {
        // showSnackbar suspends until the snackbar is dismissed or its action is pressed; with
        // Indefinite duration it never times out on its own.
        errors.collectEach { msg ->
            snackbarHostState.showSnackbar(
                message = msg.resolve(context),
                actionLabel = context.getString(StringRes.dismiss),
                duration = SnackbarDuration.Indefinite,
            )
        }
    }
}
