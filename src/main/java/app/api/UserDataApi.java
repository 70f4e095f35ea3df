package app.api;

import com.dormeria.lib.api.models.ApiFirebaseDebugRecordRequest;
import com.dormeria.lib.api.models.ApiStationsRequest;
import com.dormeria.lib.api.models.ApiUpdateUserNotificationSettingsRequest;

import kotlin.coroutines.Continuation;

/**
 * Interface for fetching user-related data from the API.
 */
public interface UserDataApi {
    /**
     * Each call follows the suspend convention, resuming $completion when it suspends.
     */
    Object getAppConfig(Continuation $completion);

    Object getCurrentUser(Continuation $completion);

    Object getFeatureFlags(Continuation $completion);

    Object getFirebaseConfig(Continuation $completion);

    Object getLegalInfo(Continuation $completion);

    Object getNotificationSettings(Continuation $completion);

    Object getStations(ApiStationsRequest apiStationsRequest, Continuation $completion);

    Object getSupportInfo(Continuation $completion);

    Object postFirebaseDebugRecord(String recordId, ApiFirebaseDebugRecordRequest apiFirebaseDebugRecordRequest, Continuation $completion);

    /**
     * The request body comes before userId here, unlike the id-first order used elsewhere in the
     * API.
     */
    Object updateNotificationSettings(ApiUpdateUserNotificationSettingsRequest apiUpdateUserNotificationSettingsRequest, String userId, Continuation $completion);
}
