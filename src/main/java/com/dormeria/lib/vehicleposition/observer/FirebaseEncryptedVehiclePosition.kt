package com.dormeria.lib.vehicleposition.observer

import com.google.firebase.database.PropertyName
import encryption.EncryptedVehiclePosition

/**
 * Data class representing an encrypted vehicle position update as received by Firebase.
 */
data class FirebaseEncryptedVehiclePosition(
    @field:PropertyName("debug_id")
    @JvmField
    val debugId: String? = null,
    @field:PropertyName("encrypted_gcm")
    @JvmField
    val encrypted: String = "",
    @field:PropertyName("iv_gcm")
    @JvmField
    val iv: String = "",
    @field:PropertyName("tag_gcm")
    @JvmField
    val tag: String = "",
) : EncryptedVehiclePosition
