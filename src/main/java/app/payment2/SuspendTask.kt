package app.payment2

import api.ApiOutcomes
import outcome.Result2

/** The suspending form of SuspendTask.java, which Kotlin implementers can override: creates the PayPal client token. */
interface SuspendTask {
    suspend fun run(): Result2<String, ApiOutcomes>
}
