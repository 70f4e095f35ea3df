package cancellationdata

/** A cancellation statement: its title and its text. */
data class StatementItem(val title: String, val description: String)
