/*
 * Turns the root check into a Single that emits Unit once a rooted result is seen. A non-rooted
 * result, or any subscription after a detection, never emits.
 */
package root.check

import base.BaseViewModel
import io.reactivex.rxjava3.core.Single
import security.RootChecker

class RootStatusViewModel(rootChecker: RootChecker) : BaseViewModel() {

  private var rootDetected = false

  val rootStatus = rootChecker
    .isRooted()
    .filter(::isNewRoot)
    .doOnSuccess(::markRooted)
    .map(::ignoreResult)
    .switchIfEmpty(Single.never())

  private fun markRooted(root: Boolean) {
    rootDetected = true
  }

  private fun isNewRoot(rooted: Boolean) = !rootDetected && rooted

  private fun ignoreResult(root: Boolean) = Unit
}
