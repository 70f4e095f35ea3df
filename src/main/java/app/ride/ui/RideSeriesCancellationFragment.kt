/*
 * Shows a question with confirm and keep buttons. On confirm, it cancels the series' open rides
 * one by one in a coroutine tied to the view's lifecycle. Success posts a fragment result and
 * navigates up. A failed load or any refused ride shows a snackbar and keeps the screen open.
 */
package app.ride.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.R
import app.api.ApiResult
import app.api.toUiText
import app.util3.ArgumentDelegate
import com.dormeria.lib.api.models.ApiCancellationRequest
import kotlinx.coroutines.launch
import navigation.navController
import snackbar.makeSnackbar
import storage.StorageModule
import strings.StringRes
import text.UiText
import ui.compose.util.composeInFragmentWithState
import ui.compose.util.rememberUnitState

/**
 * The cancellation of a ride series: once confirmed, each of its rides still to come is cancelled at the backend and the
 * series screen is told ("RideSeriesCancelled"); a refusal is shown.
 */
class RideSeriesCancellationFragment : Fragment() {

    /**
     * Set by newInstance and read only when the series is cancelled.
     */
    private var rideSeriesId by ArgumentDelegate<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = composeInFragmentWithState(
        state = { rememberUnitState() },
        content = { _, _ ->
            Column(Modifier.padding(16.dp)) {
                Text(stringResource(R.string.ride_series_cancel_question))
                TextButton(onClick = ::cancelSeries) { Text(stringResource(R.string.ride_series_cancel_confirm)) }
                // Keep leaves the series as it is and goes back.
                TextButton(onClick = { navController().navigateUp() }) { Text(stringResource(R.string.ride_series_cancel_keep)) }
            }
        },
    )

    private fun cancelSeries() {
        // Launched in the view's lifecycle scope, so the calls are cancelled if the view is
        // destroyed before they finish.
        viewLifecycleOwner.lifecycleScope.launch {
            val api = StorageModule.get().combinedApi
            // refused is null only when the series loaded and no open ride's cancel failed; a
            // failed series load is itself the refusal. map is eager, so every open ride is tried
            // even after one fails, and only the first failure is kept. With three open rides
            // where the second fails, all three calls are made and the second's result is shown.
            val refused = when (val series = api.getRideSeries(rideSeriesId)) {
                is ApiResult.Success -> series.data.rides.filter { it.state in OPEN_STATES }
                    .map { api.cancelRide(it.id, ApiCancellationRequest(it.version)) }
                    .firstOrNull { it !is ApiResult.Success }
                else -> series
            }
            // Also reached when the series has no open rides, which is then reported as cancelled.
            if (refused == null) {
                setFragmentResult("RideSeriesCancelled", Bundle())
                navController().navigateUp()
            } else {
                // Only backend error responses carry their own message. A failed load or a
                // connection problem shows the generic error.
                val message = (refused as? ApiResult.ApiOutcome.ApiErrorResponse)?.toUiText() ?: UiText.fromResource(StringRes.genericError)
                makeSnackbar(this@RideSeriesCancellationFragment, message)?.show()
            }
        }
    }

    companion object {
        /**
         * Creates the fragment with the series id set before it is shown.
         */
        fun newInstance(rideSeriesId: String) = RideSeriesCancellationFragment().apply { this.rideSeriesId = rideSeriesId }
    }
}
