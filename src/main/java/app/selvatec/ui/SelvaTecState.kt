package app.selvatec.ui

internal data class SelvaTecState(
    val selvaTecUrl: String? = null,
    val progressPercent: Int = 0
) {
    /**
     * Prints as State(...) rather than the default SelvaTecState(...) form.
     */
    override fun toString(): String = "State(selvaTecUrl=$selvaTecUrl, progressPercent=$progressPercent)"
}
