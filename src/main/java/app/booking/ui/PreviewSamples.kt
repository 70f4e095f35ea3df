/*
 * Provides sample composable lambdas for previews: three of them only draw previewIcon, and the
 * other three draw showDateTimeField with a fixed title and colour, answering clicks with a short
 * toast.
 */
package app.booking.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.ui.StyledTextButton
import icons.ColorRes

object PreviewSamples {
    val previewEmpty: @Composable () -> Unit = {
        previewIcon()
    }

    val previewEmptyAlt: @Composable () -> Unit = {
        previewIcon()
    }

    val previewPlaceholder: @Composable () -> Unit = {
        val context = LocalContext.current
        showDateTimeField(
            backgroundColor = ColorRes.surface,
            title = "Aug 25, 2022",
            onClick = { showToast(context) }
        )
    }

    val previewWithModifier: @Composable () -> Unit = {
        previewIcon()
    }

    val previewClickable: @Composable () -> Unit = {
        val context = LocalContext.current
        showDateTimeField(
            backgroundColor = ColorRes.surface,
            title = "Aug 25, 2022",
            onClick = { showToast(context) },
            drawableContent = previewWithModifier
        )
    }

    val previewTimeHello: @Composable () -> Unit = {
        val context = LocalContext.current
        showDateTimeField(
            backgroundColor = ColorRes.primary,
            title = "17:08",
            onClick = { showToast(context) },
            drawableContent = {
                StyledTextButton(
                    text = "Hello",
                    onClick = { showToast(context) }
                )
            }
        )
    }

    private fun showToast(context: Context) {
        Toast.makeText(context, "Clicked", Toast.LENGTH_SHORT).show()
    }
}
