/*
 * Answers whether the user has a SelvaTec account by loading the user profile and reading its
 * flag. A profile failure becomes a failure carrying Unit, so its details are dropped.
 */
package app.payment2

import app.profile.GetUserProfileAction as AccountViewModel
import outcome.Result2

class UserHasSelvaTecAccount(
  private val getUserProfileAction: AccountViewModel,
) : SuspendAction {

  override suspend fun run(): Result2<Boolean, Unit> = when (val result = getUserProfileAction.getUserProfile()) {
    is Result2.ActionOutcomeSuccess -> Result2.ActionOutcomeSuccess(result.value.hasSelvaTecAccount)
    is Result2.ActionOutcomeFailure -> Result2.ActionOutcomeFailure(
      Unit,
    )
  }
}
