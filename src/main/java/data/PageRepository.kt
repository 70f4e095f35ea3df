package data

import app.user.UserProfileRepository
import io.reactivex.rxjava3.core.Observable

/** The signed-in user's current phone number, shown as the hint of the phone number page. */
class PageRepository(private val userProfileRepository: UserProfileRepository) {
    fun phoneNumbers(): Observable<String> =
        userProfileRepository.getUserProfileFlow().map { it.orElse(null)?.phoneNumber.orEmpty() }
}
