// Stands in for the Google Places SDK (com.google.android.libraries.places), which no registry here
// serves: only the members the app calls. A PlacesClient answers from data a test supplies.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import java.util.List;
import java.util.Locale;

public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final List<Place.Type> placeTypes;
    private final String query;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, List<Place.Type> placeTypes, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.placeTypes = placeTypes;
        this.query = query;
    }

    public String getPlaceId() {
        return placeId;
    }

    public List<Place.Type> getPlaceTypes() {
        return placeTypes;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return highlight(primaryText, matchStyle);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return highlight(secondaryText, matchStyle);
    }

    /**
     * Marks only the first case-insensitive occurrence of the whole query; the real class marks
     * the matched ranges that the Places service returns, which can be several.
     */
    private SpannableString highlight(String text, CharacterStyle matchStyle) {
        SpannableString spannable = new SpannableString(text);
        if (matchStyle != null && query != null && !query.isEmpty()) {
            int start = text.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
            if (start >= 0) {
                spannable.setSpan(CharacterStyle.wrap(matchStyle), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
