package encryption

/**
 * A vehicle position in its encrypted form.
 */
interface EncryptedVehiclePosition
