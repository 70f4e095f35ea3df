package marketing

interface MarketingSupportedAction {
    suspend fun execute(): Boolean
}
