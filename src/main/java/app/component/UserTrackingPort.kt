/*
 * Reads the privacy policy and saves the user's tracking choice, each as a Single.
 */
package app.component

import io.reactivex.rxjava3.core.Single

interface UserTrackingPort {
    fun privacyPolicy(): Single<PrivacyPolicyResult>

    fun saveTracking(tracking: Boolean): Single<SaveResult>
}
