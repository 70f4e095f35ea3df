package app.map

/** The action of a reduction that leaves the state as it is. */
class NoChange private constructor() {
    companion object {
        @JvmField
        val instance = NoChange()
    }
}
