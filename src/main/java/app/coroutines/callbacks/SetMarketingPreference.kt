/*
 * Applies a marketing on/off choice by first setting it for the user and then updating
 * message-center and push settings.
 */
package app.coroutines.callbacks

import marketing.SetMarketingForUserAction
import marketing.SetMarketingMessageCenterAction
import marketing.SetMarketingPushAction
import outcome.Result2 as Result

class SetMarketingPreference(
    private val setMarketingForUserAction: SetMarketingForUserAction,
    private val setMarketingMessageCenterAction: SetMarketingMessageCenterAction,
    private val setMarketingPushAction: SetMarketingPushAction,
) : ToggleSource {

    override suspend fun updateFlag(flag: Boolean): Result<Unit, Throwable> {
        val result = setMarketingForUserAction.execute(flag)

        // A failed user-level update returns at once, so the two follow-up actions never run.
        when (result) {
            is Result.ActionOutcomeFailure -> return result
            is Result.ActionOutcomeSuccess -> result.value
        }

        setMarketingMessageCenterAction.execute(flag)
        setMarketingPushAction.execute(flag)

        // The returned outcome is the user-level result alone.
        return result
    }
}
