/*
 * Answers separately whether a user property or an analytics event matches.
 */
package app.match;

import app.tracking.events.AnalyticsEventWithData;

import properties.UserProperty;

public interface TextMatcher {
    boolean matchesText(UserProperty property);

    boolean matchesOther(AnalyticsEventWithData event);
}
