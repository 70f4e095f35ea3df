/*
 * Rule shortcuts; padding(type) keeps the type's sides and ime flag but applies them as padding.
 */
package insets

typealias WindowInsetsHelper = WindowInsetsHandler

object InsetRule {
    val SystemBars: InsetsType = InsetsType.SystemBars

    fun padding(type: InsetsType): InsetsType = InsetsType.Padding.of(type)
}
