/*
 * Declares the rating screen's events. The three icon-tap events are classes rather than objects,
 * because each carries the tapped rating as a parameter.
 */
package app.tracking.events

data object RatingScreen : AnalyticsEvent("rating_screen", isScreenView = true)

data object RatingSubmit : AnalyticsEvent("rating_submit")

data object RatingFinish : AnalyticsEvent("rating_finish")

data object RatingIndividualFilled : AnalyticsEvent("rating_individual_filled")

data object RatingIndividualUnfilled : AnalyticsEvent("rating_individual_unfilled")

/**
 * Build a new instance per tap. For example, RatingOverallIconTap(4) logs rating_overall_icon_tap
 * with rating set to 4.
 */
class RatingOverallIconTap(rating: Int) :
    AnalyticsEvent("rating_overall_icon_tap", parameters = listOf(EventParameter("rating", rating)))

class RatingServiceIconTap(rating: Int) :
    AnalyticsEvent("rating_service_icon_tap", parameters = listOf(EventParameter("rating", rating)))

class RatingPunctualityIconTap(rating: Int) :
    AnalyticsEvent("rating_punctuality_icon_tap", parameters = listOf(EventParameter("rating", rating)))
