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
     * deleteUser and logout take no arguments; no user id is passed here.
     */
    Object deleteUser(Continuation $completion);

    Object getSession(Continuation $completion);

    Object getUser(Continuation $completion);

    Object getUserSettings(Continuation $completion);

    Object selvaTecAccount(ApiSelvaTecAccountRequest apiSelvaTecAccountRequest, Continuation $completion);

    Object logout(Continuation $completion);

    Object registerDevice(ApiDeviceRequest apiDeviceRequest, Continuation $completion);

    Object requestToken(ApiRequestTokenRequest apiRequestTokenRequest, Continuation $completion);

    Object signUp(ApiSignUpRequest apiSignUpRequest, Continuation $completion);

    Object submitClientChallenge(String id, ApiClientChallengeRequest apiClientChallengeRequest, Continuation $completion);

    Object updatePhoneNumber(ApiUpdatePhoneNumberRequest apiUpdatePhoneNumberRequest, Continuation $completion);

    Object updateUser(ApiUpdateUserRequest apiUpdateUserRequest, Continuation $completion);

    Object updateUserFlags(ApiUserFlagsRequest apiUserFlagsRequest, Continuation $completion);

    /**
     * Takes the model UserInfo, not an Api request type like the other update calls.
     */
    Object updateUserInfo(UserInfo userInfo, Continuation $completion);

    /**
     * sessionId comes before the request body, matching the id-first order of
     * submitClientChallenge.
     */
    Object verifyCaptcha(String sessionId, ApiCaptchaRequest apiCaptchaRequest, Continuation $completion);

    Object verifyPhoneNumber(ApiPhoneVerificationRequest apiPhoneVerificationRequest, Continuation $completion);
}
