/*
 * Declares the account operations a client can call: reading and deleting the user, session and
 * settings lookups, sign-up, token requests, device registration, phone number change and
 * verification, captcha and client-challenge checks, and logout. Every method takes a Kotlin
 * Continuation and returns Object, following the suspend-function convention. The returned Object
 * is either the finished result or the COROUTINE_SUSPENDED marker, in which case the result is
 * delivered later through the Continuation. Where the Continuation is typed, the result is wrapped
 * in ApiResult.
 */
package app.api;

import model.UserInfo;

import com.dormeria.lib.api.models.ApiCaptchaRequest;
import com.dormeria.lib.api.models.ApiClientChallengeRequest;
import com.dormeria.lib.api.models.ApiDeviceRequest;
import com.dormeria.lib.api.models.ApiSelvaTecAccountRequest;
import com.dormeria.lib.api.models.ApiPhoneVerificationRequest;
import com.dormeria.lib.api.models.ApiRequestTokenRequest;
import com.dormeria.lib.api.models.ApiSignUpRequest;
import com.dormeria.lib.api.models.ApiUpdatePhoneNumberRequest;
import com.dormeria.lib.api.models.ApiUpdateUserRequest;
import com.dormeria.lib.api.models.ApiUserFlagsRequest;

import kotlin.coroutines.Continuation;

/**
 * Interface for account-related operations.
 */
public interface AccountApi {
    /**
     * Resolves to ApiResult of Kotlin Unit, so a successful deletion carries no response body
     * beyond the ApiResult itself.
     */
    Object deleteUser(Continuation<? super ApiResult<kotlin.Unit>> $completion);

    /**
     * Resolves to the same ApiMarketingResponse type as getMarketingSession.
     */
    Object getSession(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiMarketingResponse>> $completion);

    Object getMarketingSession(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiMarketingResponse>> $completion);

    Object getUser(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiAuthenticatedUserResponse>> $completion);

    /**
     * Takes a raw Continuation, so the signature states no result type and the caller has to cast
     * what it receives.
     */
    Object getUserSettings(Continuation $completion);

    Object selvaTecAccount(ApiSelvaTecAccountRequest apiSelvaTecAccountRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiSelvaTecUrlResponse>> $completion);

    Object logout(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiAuthenticatedUserResponse>> $completion);

    Object registerDevice(ApiDeviceRequest apiDeviceRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiDeviceResponse>> $completion);

    Object requestToken(ApiRequestTokenRequest apiRequestTokenRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiRequestTokenResponse>> $completion);

    Object signUp(ApiSignUpRequest apiSignUpRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiAuthenticatedUserResponse>> $completion);

    /**
     * The challenge id is passed apart from the request body, and success yields only Unit.
     */
    Object submitClientChallenge(String id, ApiClientChallengeRequest apiClientChallengeRequest, Continuation<? super ApiResult<kotlin.Unit>> $completion);

    Object updatePhoneNumber(ApiUpdatePhoneNumberRequest apiUpdatePhoneNumberRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiAuthenticatedUserResponse>> $completion);

    Object updateUser(ApiUpdateUserRequest apiUpdateUserRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiAuthenticatedUserResponse>> $completion);

    Object updateUserFlags(ApiUserFlagsRequest apiUserFlagsRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiAuthenticatedUserResponse>> $completion);

    /**
     * Unlike updateUser, this takes the app's own UserInfo model rather than an API request
     * object, and its Continuation is raw.
     */
    Object updateUserInfo(UserInfo userInfo, Continuation $completion);

    /**
     * The captcha is tied to a session through sessionId, and success returns Unit with no body.
     */
    Object verifyCaptcha(String sessionId, ApiCaptchaRequest apiCaptchaRequest, Continuation<? super ApiResult<kotlin.Unit>> $completion);

    Object verifyPhoneNumber(ApiPhoneVerificationRequest apiPhoneVerificationRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiPhoneVerificationResponse>> $completion);
}
