/*
 * Analytics events for taps on rating icons, one class per rated aspect.
 */
package tracking

import app.tracking.events.AnalyticsEvent
import app.tracking.events.EventParameter

/**
 * Each class logs the tapped value as given under one shared "rating" parameter, so aspects
 * compare by the same key.
 */
class DriverRatingIconTap(rating: Int) : AnalyticsEvent("driver_rating_icon_tap", parameters = listOf(EventParameter("rating", rating)))

class VehicleRatingIconTap(rating: Int) : AnalyticsEvent("vehicle_rating_icon_tap", parameters = listOf(EventParameter("rating", rating)))

class WaitingTimeRatingIconTap(rating: Int) : AnalyticsEvent("waiting_time_rating_icon_tap", parameters = listOf(EventParameter("rating", rating)))

class VehicleCleanlinessRatingIconTap(rating: Int) : AnalyticsEvent("vehicle_cleanliness_rating_icon_tap", parameters = listOf(EventParameter("rating", rating)))

class AutonomousHappinessRatingIconTap(rating: Int) : AnalyticsEvent("autonomous_happiness_rating_icon_tap", parameters = listOf(EventParameter("rating", rating)))

/**
 * The logged name is shortened to "security", so search logs for that name rather than the class
 * name.
 */
class AutonomousFeelingOfSecurityRatingIconTap(rating: Int) : AnalyticsEvent("autonomous_security_rating_icon_tap", parameters = listOf(EventParameter("rating", rating)))
