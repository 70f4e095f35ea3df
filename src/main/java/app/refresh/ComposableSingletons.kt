/*
 * Holds reusable composable lambdas: a close icon drawn with the theme's icon tint, and a voucher
 * sheet shown in its Idle state with no errors and handlers that do nothing.
 */
package app.refresh

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.theme.appColors
import kotlinx.coroutines.flow.emptyFlow
import vouchers.R
import vouchers.VoucherState

@OptIn(ExperimentalMaterialApi::class)
internal object ComposableSingletons {

    @OptIn(ExperimentalMaterialApi::class)
    val snackbarContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = stringResource(R.string.close),
            tint = appColors().icon,
        )
    }

    val bottomSheetContent: @Composable () -> Unit = {
        showVoucherSheet(VoucherState.Idle, rememberScaffoldState().snackbarHostState, emptyFlow(), ::ignoreVoucher, ::ignoreEvent)
    }

    /**
     * Empty handlers, so clicks and events from this sheet are dropped.
     */
    private fun ignoreVoucher(voucher: RegistrationChange) {}
    private fun ignoreEvent(event: RefreshEvent) {}
}
