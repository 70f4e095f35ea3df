package app.accountform

class IbanFormatter {

    /**
     * An empty string also matches and is returned unchanged.
     */
    private val pattern = Regex("([A-Z0-9]{4} )*(([A-Z0-9]{1,3})|([A-Z0-9]{4}))?")

    fun format(input: String): String {
        // Input that is already grouped in blocks of four is kept as typed.
        if (input matches pattern) {
            return input
        }
        // Example: "de89-3704-0044" becomes "DE89 3704 0044".
        return input
            .filter { it.isLetterOrDigit() }
            .uppercase()
            .chunked(4)
            .joinToString(separator = " ")
    }
}
