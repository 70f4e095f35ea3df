package app.match;

import app.tracking.events.AnalyticsEventWithData;

import tracking.UserProperty;

/**
 * Overloads are chosen by static argument type, so implementations must handle both properties and
 * events.
 */
public interface TextMatcher {
    boolean matches(UserProperty property);

    boolean matches(AnalyticsEventWithData event);
}
