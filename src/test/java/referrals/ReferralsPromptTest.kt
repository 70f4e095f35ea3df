/*
 * Checks when ReferralsPromptViewModel asks for the referrals prompt. It does not ask while the
 * server offers no referrals. It asks once they are offered. It no longer asks after the prompt
 * has been shown. A token is saved in the app's repository first, so the view model's requests are
 * made as a signed-in user.
 */
package referrals

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.api.ApiResult
import storage.StorageModule
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import user.UserToken
import testing.BackendTest

@RunWith(AndroidJUnit4::class)
class ReferralsPromptTest : BackendTest() {

    /**
     * Each call builds a new view model in a fresh store. A false after onPromptShown must
     * therefore come from stored state, not from a kept instance.
     */
    private fun promptViewModel() =
        ViewModelProvider(ViewModelStore(), ReferralsPromptViewModelFactory("Dormeria"))[ReferralsPromptViewModel::class.java]

    @Test
    fun thePromptShowsOnlyWhereTheProviderOffersReferralsAndOnce() = runBlocking {
        val userAuthRepository = StorageModule.instance.userAuthRepository
        // Signs in through a client that sends no token, and saves the token it answers in the
        // app's repository.
        val token = (ApiClient.create { null }.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))

        assertFalse(promptViewModel().shouldShowPrompt())

        // Offering referrals on the server alone turns the answer to true.
        server.state.referrals = mapOf("description" to "Invite your friends", "invites" to 2)
        val prompt = promptViewModel()
        assertTrue(prompt.shouldShowPrompt())
        prompt.onPromptShown()
        assertFalse(promptViewModel().shouldShowPrompt())
    }
}
