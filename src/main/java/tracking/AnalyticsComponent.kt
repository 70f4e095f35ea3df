/*
 * Process-wide holder for the tracking configuration and the consent tracker; instance must be set
 * before any read.
 */
package tracking

interface AnalyticsComponent {

    val trackingConfiguration: TrackingConfiguration

    val tracker: ConsentTracker

    companion object {

        lateinit var instance: AnalyticsComponent

        fun get(): AnalyticsComponent = instance
    }
}
