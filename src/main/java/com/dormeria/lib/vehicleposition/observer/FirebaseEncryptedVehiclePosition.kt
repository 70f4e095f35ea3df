package com.dormeria.lib.vehicleposition.observer

import Q5.f_2
import encryption.EncryptedVehiclePosition

/**
 * Data class representing an encrypted vehicle position update as received by Firebase.
 */
data class FirebaseEncryptedVehiclePosition(
    @field:f_2("debug_id")
    @JvmField
    val debugId: String? = null,
    @field:f_2("encrypted_gcm")
    @JvmField
    val encrypted: String = "",
    @field:f_2("iv_gcm")
    @JvmField
    val iv: String = "",
    @field:f_2("tag_gcm")
    @JvmField
    val tag: String = "",
) : EncryptedVehiclePosition
