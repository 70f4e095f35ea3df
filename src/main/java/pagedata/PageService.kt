package pagedata

import app.api.ApiResult
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiCaptchaRequest
import com.dormeria.lib.api.models.ApiPhoneVerificationRequest
import com.dormeria.lib.api.models.ApiPhoneVerificationResponse

/** Asks the server to send the SMS PIN to a number, and answers the captcha it may ask first. */
class PageService(private val api: CombinedApi) {
    suspend fun requestVerification(phoneNumber: String, countryCode: String, captchaId: String?): ApiResult<ApiPhoneVerificationResponse> =
        api.verifyPhoneNumber(ApiPhoneVerificationRequest(phoneNumber = phoneNumber, countryCode = countryCode, captchaId = captchaId))

    suspend fun solveCaptcha(captchaId: String, solution: String): ApiResult<Unit> =
        api.verifyCaptcha(captchaId, ApiCaptchaRequest(solution = solution))
}
