/*
 * Exposes Compose's stringResource lookup as get on a plain object.
 */
package app.ui

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object StringResources {

    @Composable
    fun get(@StringRes id: Int): String = stringResource(id)
}
