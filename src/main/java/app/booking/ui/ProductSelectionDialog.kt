/*
 * Renders the product selection panel as a Compose column with a title, the selected product's
 * name and a confirm button, plus a confirmation dialog for replacing an existing product. A
 * remembered boolean state controls the dialog, and the private MutableState extensions read and
 * write it, so each dialog callback only flips that flag. Pressing confirm closes the panel when
 * nothing changed and opens the dialog when a different product would replace the current one.
 * Otherwise it reports the selected product's id straight away through onConfirmClicked.
 */
package app.booking.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.di3.StringResources
import strings.StringRes
import app.theme.appColors
import app.ui.AlertDialog
import app.ui.FilledTextButton

/**
 * Compose the UI for the product selection from the given state.
 */
@Composable
fun Content(
    state: ProductSelectionViewState,
    onConfirmClicked: (String) -> Unit,
    onCloseClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // remember keeps the flag across recompositions; setting it re-runs this function, which shows
    // or hides the dialog.
    val showProductChangeConfirmationDialog = remember { mutableStateOf(false) }

    if (showProductChangeConfirmationDialog.isConfirmDialogShown()) {
        AlertDialog(
            title = stringResource(StringResources.product_change_title),
            confirmButtonText = stringResource(StringRes.confirm),
            dismissButtonText = stringResource(StringRes.cancel),
            onDismissRequest = { showProductChangeConfirmationDialog.onConfirmDialogDismiss() },
            onClickConfirmButton = { showProductChangeConfirmationDialog.onConfirmDialogConfirm(state, onConfirmClicked) },
            onClickDismissButton = { showProductChangeConfirmationDialog.onConfirmDialogCancel() }
        )
    }

    Column(
        modifier = modifier
            .background(appColors().surface)
            .padding(horizontal = 16.dp)
    ) {
        Row(horizontalArrangement = Arrangement.SpaceBetween) {
            Text(
                text = stringResource(StringResources.product_selection_title),
                style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.Bold)
            )
            // The weighted spacer takes the free width so the close icon sits at the row's end.
            Spacer(modifier = Modifier.weight(1f))
            // The close icon is offered only when a product is already current.
            if (state.currentProduct != null) {
                IconButton(
                    onClick = onCloseClicked,
                    modifier = Modifier.size(25.dp)
                ) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }
            }
        }
        Spacer(modifier = Modifier.height(8.dp))

        // Falls back to a placeholder in the secondary text colour when nothing is selected.
        Text(
            text = state.selectedProduct?.name() ?: stringResource(StringResources.no_product_selected),
            style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.Bold),
            color = if (state.selectedProduct != null) appColors().textPrimary else appColors().textSecondary
        )
        Spacer(modifier = Modifier.height(32.dp))

        // Disabled while nothing is selected, so onConfirmButtonClick runs with a non-null
        // selectedProduct.
        FilledTextButton(
            text = stringResource(StringResources.product_selection_confirm),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            enabled = state.hasSelectedProduct,
            onClick = {
                onConfirmButtonClick(
                    state,
                    onCloseClicked,
                    showProductChangeConfirmationDialog,
                    onConfirmClicked
                )
            }
        )
        Spacer(modifier = Modifier.height(8.dp))
    }
}

private fun MutableState<Boolean>.isConfirmDialogShown(): Boolean {
    return value
}

private fun MutableState<Boolean>.setShow(value: Boolean) {
    this.value = value
}

/**
 * Example: with current A and selected A it calls onCloseClicked; with current A and selected B it
 * opens the dialog; with current null and selected B it passes B's id to onConfirmClicked.
 * Products are compared with equals.
 */
private fun onConfirmButtonClick(
    state: ProductSelectionViewState,
    onCloseClicked: () -> Unit,
    dialogShown: MutableState<Boolean>,
    onConfirmClicked: (String) -> Unit
) {
    if (state.selectedProduct == state.currentProduct) {
        onCloseClicked()
    } else if (state.currentProduct != null) {
        dialogShown.setShow(true)
    } else {
        state.selectedProduct?.id()?.let(onConfirmClicked)
    }
}

/**
 * Dismiss and cancel both only hide the dialog and leave the selection unchanged.
 */
private fun MutableState<Boolean>.onConfirmDialogDismiss() {
    setShow(false)
}

/**
 * The dialog is hidden first; if selectedProduct is null, nothing is confirmed, but the dialog
 * still closes.
 */
private fun MutableState<Boolean>.onConfirmDialogConfirm(
    state: ProductSelectionViewState,
    onConfirmClicked: (String) -> Unit
) {
    setShow(false)
    state.selectedProduct?.id()?.let { newProductToken ->
        onConfirmClicked(newProductToken)
    }
}

private fun MutableState<Boolean>.onConfirmDialogCancel() {
    setShow(false)
}
