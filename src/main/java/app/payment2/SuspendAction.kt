package app.payment2

import outcome.Result2

/** The suspending form of SuspendAction.java, which Kotlin implementers can override: whether the user has a SelvaTec account. */
interface SuspendAction {
    suspend fun run(): Result2<Boolean, Unit>
}
