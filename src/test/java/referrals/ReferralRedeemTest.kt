package referrals

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import backend.BackendServer
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import domain.ApiRedeemReferralCodeAction
import domain.BootstrapReferralDataAction
import kotlinx.coroutines.runBlocking
import knot.dispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ReferralRedeemTest {
    private val server = BackendServer.start().apply {
        state.referrals = mapOf("description" to "Invite your friends", "invites" to 2)
    }

    @After
    fun stop() = server.stop()

    private fun tokenOf(phone: String): String = runBlocking {
        ApiClient.passengerApi().requestToken(ApiBody(ApiRequestTokenRequest(phone, "+49"))).body()!!.data.token
    }

    private fun store(token: String, effects: MutableList<ReferralEffect>) = createFeature(
        "Dormeria",
        BootstrapReferralDataAction(BootstrapRepository(ApiClient.create { token })),
        ApiRedeemReferralCodeAction({ ApiClient.passengerApi() }) { token },
    ) { effects += it }

    private fun awaitReady(store: knot.Store<ReferralState, ReferralChange>, test: (ReferralState.Ready) -> Boolean) =
        store.state.ofType(ReferralState.Ready::class.java).filter(test).timeout(10, TimeUnit.SECONDS).blockingFirst()

    @Test
    fun aFriendsCodeIsRedeemedOnceAndAWrongCodeShowsTheError() {
        val friendEffects = CopyOnWriteArrayList<ReferralEffect>()
        val friend = store(tokenOf("1111"), friendEffects)
        val friendCode = (awaitReady(friend) { true }.refer as ReferInfo.HasInvites).code

        val effects = CopyOnWriteArrayList<ReferralEffect>()
        val user = store(tokenOf("2222"), effects)
        awaitReady(user) { it.redeem is RedeemStatus.Available }

        user.dispatcher().accept(ReferralChange.Requested("NOTACODE"))
        user.dispatcher().accept(ReferralChange.Redeem)
        awaitReady(user) { (it.redeem as? RedeemStatus.Available)?.status == RedeemStatus.RedeemPhase.InvalidCode }

        user.dispatcher().accept(ReferralChange.Requested(friendCode))
        user.dispatcher().accept(ReferralChange.Redeem)
        val deadline = System.currentTimeMillis() + 10_000
        while (effects.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(listOf(ReferralEffect.Success), effects.toList())
        assertEquals("Invite your friends", (awaitReady(friend) { true }.refer as ReferInfo.HasInvites).description)
    }
}
