/*
 * Lists a vehicle's make, model, color, license plate and additional info as a vertical stack of
 * TitledSection rows. Each row is emitted only when its field is neither null nor blank, so
 * partial vehicle data simply produces fewer rows. The first four rows show the raw value as title
 * and pass a formatted resource string as the accessibility description. The last row shows a
 * fixed localized label with the info as subtitle.
 */
package app.ui.vehicle

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.design.R as DesignR
import app.shuttle.R
import app.shuttle.ShuttleState

/**
 * The caller's modifier applies to the outer column only, while every row gets its own
 * fillMaxWidth.
 */
@Composable
fun VehicleDetails(vehicleDetails: ShuttleState.Info.Vehicle, modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        // isNullOrBlank lets the compiler treat make as a non-null String inside the branch, so it
        // can be passed as the title without a null check.
        if (!vehicleDetails.make.isNullOrBlank()) {
            TitledSection(
                title = vehicleDetails.make,
                labelRes = DesignR.drawable.ic_car,
                modifier = Modifier.fillMaxWidth(),
                content = stringResource(
                    R.string.vehicle_make_description,
                    vehicleDetails.make
                )
            )
            // A 32 dp gap follows each of the first four rows, so if additional info is absent the
            // column ends with that gap.
            Spacer(modifier = Modifier.height(32.dp))
        }

        // Same pattern as make, using the model icon and description string.
        if (!vehicleDetails.model.isNullOrBlank()) {
            TitledSection(
                title = vehicleDetails.model,
                labelRes = R.drawable.ic_vehicle_model,
                modifier = Modifier.fillMaxWidth(),
                content = stringResource(
                    R.string.vehicle_model_description,
                    vehicleDetails.model
                )
            )
            Spacer(modifier = Modifier.height(32.dp))
        }

        // Same pattern for color.
        if (!vehicleDetails.color.isNullOrBlank()) {
            TitledSection(
                title = vehicleDetails.color,
                labelRes = R.drawable.ic_vehicle_color,
                modifier = Modifier.fillMaxWidth(),
                content = stringResource(
                    R.string.vehicle_color_description,
                    vehicleDetails.color
                )
            )
            Spacer(modifier = Modifier.height(32.dp))
        }

        // Same pattern for the license plate.
        if (!vehicleDetails.licensePlate.isNullOrBlank()) {
            TitledSection(
                title = vehicleDetails.licensePlate,
                labelRes = R.drawable.ic_license_plate,
                modifier = Modifier.fillMaxWidth(),
                content = stringResource(
                    R.string.vehicle_license_plate_description,
                    vehicleDetails.licensePlate
                )
            )
            Spacer(modifier = Modifier.height(32.dp))
        }

        // No content argument is given here, and no spacer follows because this is the last
        // possible row.
        if (!vehicleDetails.additionalInfo.isNullOrBlank()) {
            TitledSection(
                title = stringResource(R.string.vehicle_additional_info),
                labelRes = DesignR.drawable.ic_info,
                modifier = Modifier.fillMaxWidth(),
                subtitle = vehicleDetails.additionalInfo,
            )
        }
    }
}
