/*
 * Shows one station's name, address, description and image, each drawn from its own view-model
 * stream. The station is stored as a fragment argument by create, and the view model is built
 * lazily from that argument through the factory, so create must set it before the view model is
 * first read. onViewCreated applies window insets to the root view as padding on all sides, then
 * subscribes to the streams.
 */
package ride.stations.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.util3.ArgumentDelegate
import app.util3.setVisible
import base.BaseFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import insets.InsetsType
import insets.WindowInsetsHandler
import observers.observe
import optional.getOrNull
import ride.models.Station
import ride.stations.R
import ride.stations.databinding.FragmentRideStationDetailsBinding

class StationDetailsFragment : BaseFragment<FragmentRideStationDetailsBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentRideStationDetailsBinding =
        FragmentRideStationDetailsBinding::inflate

    /**
     * Set only by create and read once, when the view model is first built.
     */
    private var stationArg: Station by ArgumentDelegate()

    private val viewModel: StationDetailsViewModel by viewModels {
        StationDetailsViewModelFactory(stationArg)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val insetsHandler = WindowInsetsHandler(requireActivity().window)
        insetsHandler.fit(view) { InsetsType.Padding.of(InsetsType.All) }
        insetsHandler.install()

        observeState(viewModel)
    }

    private fun observeState(viewModel: StationDetailsViewModel) {
        observe(viewModel.stationName) {
            // A missing or blank name hides both name views; for example "  " hides them, while
            // "North" shows both with that same text.
            val hasName = it.getOrNull()?.isNotBlank() == true
            binding.stationNameTextView.setVisible(hasName)
            binding.stationName.setVisible(hasName)

            binding.stationNameTextView.text = it.getOrNull()

            binding.stationName.text = it.getOrNull()
        }
        observe(viewModel.address) {
            // address is a plain string rather than an optional, so only blankness decides its
            // visibility.
            binding.locationTextView.setVisible(it.isNotBlank())
            binding.locationTextView.text = it
        }
        observe(viewModel.description) {
            val hasDescription = it.getOrNull()?.isNotBlank() == true
            binding.descriptionTextView.setVisible(hasDescription)

            binding.descriptionTextView.text = it.getOrNull()
        }
        observe(viewModel.avatarUrl) {
            // Each new url starts a request on the same image view, showing the placeholder first
            // and cross-fading to the loaded image.
            Glide.with(binding.stationImageView)
                .load(it)
                .placeholder(R.drawable.vc_station_details_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.stationImageView)
        }
    }

    companion object {

        fun create(station: Station) = StationDetailsFragment().apply {
            this.stationArg = station
        }
    }
}
