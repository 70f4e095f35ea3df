package args

/** What the bank-account collection is started with: the Stripe key and the intent's client secret. */
data class Args(
    val publishableKey: String,
    val clientSecret: String,
    val attachToIntent: Boolean,
)
