/*
 * A Room entity that stores a passenger's columns inline, next to its list of options.
 */
package sylaVo

import androidx.room.Embedded
import androidx.room.Entity

import com.dormeria.feature.ride.creation.actions.util.Passenger

@Entity
data class PassengerAndOptions(
    @Embedded
    val passenger: Passenger,
    val options: List<Any>,
)
