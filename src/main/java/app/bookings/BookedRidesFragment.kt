/*
 * Hosts a two-tab header above a container that holds one RideFilterFragment, which is swapped
 * whenever the selected tab changes. The showPast flag picks the tab selected at creation and is
 * rewritten on each tab change. The list shown always follows that flag: false shows ACTIVE rides
 * and true shows PAST.
 */
package app.bookings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import app.R
import app.util3.ArgumentDelegate
import com.google.android.material.tabs.TabLayout
import rides.RideFilterType

/** The booked rides, upcoming or past: one [RideFilterFragment] per filter type, chosen in the tabs above it. */
class BookedRidesFragment : Fragment() {

    private var showPast by ArgumentDelegate<Boolean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val tabs = TabLayout(requireContext()).apply {
            // The second argument selects the tab, so exactly one of the two is selected. The
            // listener is added afterwards, so this initial selection does not call showList.
            addTab(newTab().setText(R.string.upcoming_rides), !showPast)
            addTab(newTab().setText(R.string.past_rides), showPast)
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Position 1 is the past tab because it was added second.
                    showPast = tab.position == 1
                    showList()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) = Unit

                override fun onTabReselected(tab: TabLayout.Tab) = Unit
            })
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            addView(FragmentContainerView(requireContext()).apply { id = R.id.booked_rides_list }, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A list already in the container, as after recreation, is kept instead of being replaced.
        if (childFragmentManager.findFragmentById(R.id.booked_rides_list) == null) showList()
    }

    private fun showList() {
        val type = if (showPast) RideFilterType.PAST else RideFilterType.ACTIVE
        childFragmentManager.beginTransaction().replace(R.id.booked_rides_list, RideFilterFragment.newInstance(type)).commit()
    }

    companion object {
        fun newInstance(showPast: Boolean) = BookedRidesFragment().apply { this.showPast = showPast }
    }
}
