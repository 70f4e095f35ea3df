/*
 * A help-screen fragment that sets its toolbar title and supplies two actions. Each action logs
 * its own tracking event and then opens the primary or secondary URL from the help data. View
 * creation and back presses are logged as well.
 */
package app.ui.fragment

import tracking.log
import app.tracking.events.BackPressedEvent
import app.tracking.events.FirstActionEvent
import app.tracking.events.SecondActionEvent
import app.tracking.events.ViewCreatedEvent
import app.util3.openUrl
import android.os.Bundle
import android.view.View
import help.ActionItem
import help.HelpBase
import help.HelpData
import icons.ColorRes
import base.ConsumableHost
import strings.StringRes

class ActionListFragment : HelpBase(), ConsumableHost {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCreatedEvent.log()
    }

    private fun onFirstActionClicked(data: HelpData) {
        FirstActionEvent.log()
        // If the fragment has no context, context is null and the click only logs.
        context?.openUrl(data.primaryUrl)
    }

    private fun onSecondActionClicked(data: HelpData) {
        SecondActionEvent.log()
        context?.openUrl(data.secondaryUrl)
    }

    override fun createToolbar() = binding.toolbar.appBar.toolbarView.apply {
        setTitle(getString(StringRes.actionListTitle))
    }

    override fun onBackPressed(): Boolean {
        BackPressedEvent.log()
        // Only logs, and returns false so the press is not reported as handled here.
        return false
    }

    /**
     * Each item's click captures the data passed to this call, so the URLs it opens come from that
     * data.
     */
    override fun buildActions(data: HelpData) = ArrayList<ActionItem>().apply {
        add(
            ActionItem(ColorRes.firstActionIcon, StringRes.firstActionLabel) {
                onFirstActionClicked(data)
            })
        add(
            ActionItem(ColorRes.secondActionIcon, StringRes.secondActionLabel) {
                onSecondActionClicked(data)
            })
    }
}
