/*
 * Composable shortcuts that resolve a UiText to a string with the Context of the current
 * composition; all five forms call the same asString(Context).
 */
package text

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

@Composable
fun UiText.asString(): String = asString(LocalContext.current)

@Composable
fun UiText.resolve(): String = asString(LocalContext.current)

val UiText.string: String
    @Composable get() = asString(LocalContext.current)

@Composable
fun resolveText(text: UiText): String = text.asString(LocalContext.current)

@Composable
fun resolveString(text: UiText): String = text.asString(LocalContext.current)
