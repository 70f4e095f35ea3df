// Stands in for the Google Places SDK (com.google.android.libraries.places), which no registry here
// serves: only the members the app calls. A PlacesClient answers from data a test supplies.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import java.util.List;

public final class FetchPlaceRequest {
    private final String placeId;
    private final List<Place.Field> placeFields;
    private final AutocompleteSessionToken sessionToken;

    private FetchPlaceRequest(String placeId, List<Place.Field> placeFields, AutocompleteSessionToken sessionToken) {
        this.placeId = placeId;
        this.placeFields = placeFields;
        this.sessionToken = sessionToken;
    }

    /**
     * Only the builder route is offered here, and the builder takes nothing but a session token.
     * The Places SDK also has FetchPlaceRequest.newInstance(placeId, placeFields) and a builder
     * cancellation token.
     */
    public static Builder builder(String placeId, List<Place.Field> placeFields) {
        return new Builder(placeId, placeFields);
    }

    public String getPlaceId() {
        return placeId;
    }

    public List<Place.Field> getPlaceFields() {
        return placeFields;
    }

    public AutocompleteSessionToken getSessionToken() {
        return sessionToken;
    }

    public static final class Builder {
        private final String placeId;
        private final List<Place.Field> placeFields;
        private AutocompleteSessionToken sessionToken;

        private Builder(String placeId, List<Place.Field> placeFields) {
            this.placeId = placeId;
            this.placeFields = placeFields;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public FetchPlaceRequest build() {
            return new FetchPlaceRequest(placeId, placeFields, sessionToken);
        }
    }
}
