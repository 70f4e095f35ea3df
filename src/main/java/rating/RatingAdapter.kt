/*
 * Shows one row per rating criterion. Each row is built in code as a vertical layout holding a
 * label and a five-star bar with whole steps. setData replaces the whole list and redraws every
 * row. Touches on a bar are reported through onRatingChanged with the row's criterion and the new
 * value, while values set during binding are not reported.
 */
package rating

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R

/** One row per rating criterion: its label and five stars. */
internal class RatingAdapter(
    private val onRatingChanged: (RatingCriteria, Float) -> Unit,
) : RecyclerView.Adapter<RatingAdapter.ViewHolder>() {

    private var items: List<RatingBarData> = emptyList()

    /**
     * Keeps the caller's list as given and redraws every row without diffing, so each call rebinds
     * all visible rows.
     */
    fun setData(items: List<RatingBarData>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            // RecyclerView.LayoutParams are used because the row is added straight to the
            // RecyclerView.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val label = TextView(parent.context)
        val stars = RatingBar(parent.context).apply {
            numStars = 5
            // A step of 1 keeps touch ratings whole, so the Float passed to onRatingChanged never
            // has a fraction.
            stepSize = 1f
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        row.addView(label)
        row.addView(stars)
        return ViewHolder(row, label, stars)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.label.setText(item.criteria.labelRes())
        // Clearing the listener first means that setting the bound value cannot reach the listener
        // of the item this recycled holder showed before.
        holder.stars.setOnRatingBarChangeListener(null)
        holder.stars.rating = item.rating.toFloat()
        holder.stars.isEnabled = item.enabled
        // Reads the label text just set, so screen readers announce the criterion for the bar.
        holder.stars.contentDescription = holder.label.text
        // The lambda captures this position's item, so a touch reports the criterion the row
        // showed when it was bound.
        holder.stars.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) onRatingChanged(item.criteria, rating)
        }
    }

    class ViewHolder(row: LinearLayout, val label: TextView, val stars: RatingBar) : RecyclerView.ViewHolder(row)

    /**
     * The when is exhaustive over the enum, so a new criterion won't compile until it gets a label
     * here.
     */
    private fun RatingCriteria.labelRes(): Int = when (this) {
        RatingCriteria.DRIVER_RATING -> R.string.rating_criteria_driver
        RatingCriteria.VEHICLE_RATING -> R.string.rating_criteria_vehicle
        RatingCriteria.RIDE_RATING -> R.string.rating_criteria_ride
        RatingCriteria.SERVICE_RATING -> R.string.rating_criteria_service
        RatingCriteria.PUNCTUALITY_RATING -> R.string.rating_criteria_punctuality
        RatingCriteria.WAITING_TIME_RATING -> R.string.rating_criteria_waiting_time
        RatingCriteria.VEHICLE_CLEANLINESS_RATING -> R.string.rating_criteria_vehicle_cleanliness
        RatingCriteria.AUTONOMOUS_HAPPINESS_RATING -> R.string.rating_criteria_autonomous_happiness
        RatingCriteria.AUTONOMOUS_FEELING_OF_SECURITY_RATING -> R.string.rating_criteria_autonomous_feeling_of_security
    }
}
