/*
 * Forwards each app-start notification to the marketing manager's onStart.
 */
package app.marketing

import session.AppStartSource

class AppStartListener(private val marketingManager: MarketingManager) : AppStartSource {
    override fun onStart() {
        marketingManager.onStart()
    }
}
