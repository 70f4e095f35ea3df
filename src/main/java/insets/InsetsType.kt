/*
 * Inset rules as a side bitmask plus two flags: margin instead of padding, and inclusion of the
 * keyboard inset. Many named objects share one value. For example, All, SystemBars and Padding
 * each cover all four sides as padding, and Top and StatusBar are identical.
 */
package insets

open class InsetsType internal constructor(
    val sides: Int,
    val margin: Boolean = false,
    val ime: Boolean = false,
) {

    /** Applies [type]'s sides the way this type applies them (padding or margin). */
    fun of(type: InsetsType): InsetsType = InsetsType(type.sides, margin, ime || type.ime)

    /**
     * Unions both: e.g. Top.consume(Bottom) has sides 2 or 8 = 10, margin only if either had it,
     * and ime likewise.
     */
    fun consume(type: InsetsType): InsetsType = InsetsType(sides or type.sides, margin || type.margin, ime || type.ime)

    object None : InsetsType(0)
    object Unset : InsetsType(0)
    object Top : InsetsType(TOP)
    object StatusBar : InsetsType(TOP)
    object AppBar : InsetsType(LEFT or TOP or RIGHT)
    object Bottom : InsetsType(BOTTOM)
    object NavigationBar : InsetsType(BOTTOM)
    object Content : InsetsType(LEFT or RIGHT or BOTTOM)
    object All : InsetsType(ALL)
    object SystemBars : InsetsType(ALL)
    object Default : InsetsType(ALL)
    object Type : InsetsType(ALL)
    object Padding : InsetsType(ALL)
    object Fit : InsetsType(ALL)
    object Combined : InsetsType(ALL)
    object Margin : InsetsType(ALL, margin = true)
    object Ime : InsetsType(BOTTOM, ime = true)

    companion object {
        const val LEFT = 1
        const val TOP = 2
        const val RIGHT = 4
        const val BOTTOM = 8
        // 1 or 2 or 4 or 8 = 15, every side bit set.
        const val ALL = LEFT or TOP or RIGHT or BOTTOM

        // Unlike the member of, this returns the type unchanged, flags included.
        fun of(type: InsetsType): InsetsType = type
    }
}
