package com.dormeria.feature.ride.creation.actions.util

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.RoomDatabase

@Entity
data class Passenger(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: String,
    val firstName: String?,
    val lastName: String?,
)

@Dao
interface PassengerDao

@Database(entities = [Passenger::class], version = 1)
abstract class PassengerDatabase : RoomDatabase() {
    abstract fun passengerDao(): PassengerDao
}
