/*
 * Two identical composable wrappers over pluralStringResource; count only picks the plural form,
 * so a string that shows the number needs it in formatArgs too.
 */
package strings

import androidx.annotation.PluralsRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource

@Composable
fun quantityStringResource(@PluralsRes id: Int, count: Int, vararg formatArgs: Any): String =
    pluralStringResource(id, count, *formatArgs)

@Composable
fun pluralString(@PluralsRes id: Int, count: Int, vararg formatArgs: Any): String =
    pluralStringResource(id, count, *formatArgs)
