package app.product

import com.dormeria.lib.api.models.ApiRideRequest
import options.Option
import options.isSelected
import selection.PassengerSelection

/** A passenger as the ride request sends it: type, optional name and the passenger's chosen options. */
fun PassengerSelection.toApiZalnoTro(): ApiRideRequest.Passenger =
    ApiRideRequest.Passenger(
        type = passengerType.kind.name.lowercase(),
        firstName = nameInput?.firstName,
        lastName = nameInput?.lastName,
        options = options.toApiSelectedOptions(),
    )

/** Only the options the user chose are sent. */
fun List<Option>.toApiSelectedOptions(): List<ApiRideRequest.SelectedOption> =
    filter { it.isSelected() }.map { ApiRideRequest.SelectedOption(it.key, it.value) }
