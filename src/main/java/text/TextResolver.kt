/*
 * Resolves UiText to a String during composition using LocalContext, through the object or the
 * matching top-level function; resolveOrNull passes null through.
 */
package text

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

object TextResolver {

    @Composable
    fun resolve(text: UiText): String = text.asString(LocalContext.current)

    @Composable
    fun resolveOrNull(text: UiText?): String? = text?.asString(LocalContext.current)
}

@Composable
fun resolve(text: UiText): String = text.asString(LocalContext.current)
