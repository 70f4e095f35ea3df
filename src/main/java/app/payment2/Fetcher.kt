package app.payment2

/** The suspending form of Fetcher.java, which Kotlin implementers can override: adds the payment method of this token. */
interface Fetcher {
    suspend fun fetch(paypalRedirectIntentId: String): outcome.Result2<Unit, api.ApiOutcomes>
}
