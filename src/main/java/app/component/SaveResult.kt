package app.component

/**
 * Each result maps one to one onto the SaveChoice success and error changes.
 */
sealed class SaveResult {
    /** Saving the user's choice was successful. */
    data object Success : SaveResult()

    /** Saving the user's choice failed. */
    data object Error : SaveResult()
}
