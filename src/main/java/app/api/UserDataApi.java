/*
 * Declares reads of app and user data: bootstrap, configuration, feature flags, legal and support
 * info, stations, venues and notification settings. It also declares two writes, a debug record
 * post and a notification-settings update. Every method follows the Kotlin suspend-function
 * convention and declares its result as an ApiResult-typed Continuation.
 */
package app.api;

import com.dormeria.lib.api.models.ApiFirebaseDebugRecordRequest;
import com.dormeria.lib.api.models.ApiStationsRequest;
import com.dormeria.lib.api.models.ApiUpdateUserNotificationSettingsRequest;

import kotlin.coroutines.Continuation;

/**
 * Interface for fetching user-related data from the API.
 */
public interface UserDataApi {
    Object getBootstrap(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiBootstrapResponse>> $completion);

    Object getAppConfig(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiClientInfoResponse>> $completion);

    /**
     * Resolves to the same ApiAuthenticatedUserResponse type that AccountApi.getUser returns.
     */
    Object getCurrentUser(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiAuthenticatedUserResponse>> $completion);

    Object getFeatureFlags(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiFeatureFlagsResponse>> $completion);

    Object getFirebaseConfig(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiFirebaseTokenResponse>> $completion);

    Object getLegalInfo(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiLegalInfoResponse>> $completion);

    Object getNotificationSettings(Continuation<? super ApiResult<java.util.List<com.dormeria.lib.api.models.ApiUserNotificationSettingsResponse>>> $completion);

    /**
     * Stations are requested with a request body even though the call only reads, and they come
     * back as a list.
     */
    Object getStations(ApiStationsRequest apiStationsRequest, Continuation<? super ApiResult<java.util.List<com.dormeria.lib.api.models.ApiStationResponse>>> $completion);

    Object getSupportInfo(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiSupportInfoResponse>> $completion);

    Object getVenues(Continuation<? super ApiResult<java.util.List<com.dormeria.lib.api.models.ApiVenueResponse>>> $completion);

    Object postFirebaseDebugRecord(String recordId, ApiFirebaseDebugRecordRequest apiFirebaseDebugRecordRequest, Continuation<? super ApiResult<kotlin.Unit>> $completion);

    /**
     * Unlike the other calls here that take an id, the request body comes first and userId is the
     * second argument.
     */
    Object updateNotificationSettings(ApiUpdateUserNotificationSettingsRequest apiUpdateUserNotificationSettingsRequest, String userId, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiUserNotificationSettingsResponse>> $completion);
}
