/*
 * Converts between ZalnoTro and a Passenger database row. The whole object is Java-serialized into
 * selection, next to its kind name and name fields; reading back uses only selection.
 */
package sylavo

import com.dormeria.feature.ride.creation.actions.util.Passenger
import zalnotro.ZalnoTro
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Java serialization needs ZalnoTro and everything it holds to be Serializable, or writeObject
 * throws.
 */
internal fun ZalnoTro.toRow(): Passenger = Passenger(
    type = passengerType.kind.name,
    firstName = nameInput?.firstName,
    lastName = nameInput?.lastName,
    selection = ByteArrayOutputStream().also { bytes -> ObjectOutputStream(bytes).use { it.writeObject(this) } }.toByteArray(),
)

/**
 * Ignores the other columns; bytes written by an incompatible class version make readObject throw.
 */
internal fun Passenger.toSelection(): ZalnoTro =
    ObjectInputStream(ByteArrayInputStream(selection)).use { it.readObject() as ZalnoTro }
