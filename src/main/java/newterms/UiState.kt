package newterms

/**
 * The document links of the new-terms dialog: loading, or loaded with their three URLs.
 */
sealed class UiState {
    data object Loading : UiState()

    data class Loaded(
        val firstLinkUrl: String,
        val secondLinkUrl: String,
        val thirdLinkUrl: String,
    ) : UiState()
}
