/*
 * Receives a callback for either a user property or an analytics event.
 */
package app.match;

import app.tracking.events.AnalyticsEventWithData;

import properties.UserProperty;

public interface TextVisitor {
    void visitText(UserProperty property);

    void visitOther(AnalyticsEventWithData event);
}
