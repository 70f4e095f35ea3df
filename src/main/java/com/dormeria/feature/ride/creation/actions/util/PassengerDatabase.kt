package com.dormeria.feature.ride.creation.actions.util

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.RoomDatabase

/** A passenger of the last confirmed passenger list; [selection] is the serialized passenger selection. */
@Entity
data class Passenger(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: String,
    val firstName: String?,
    val lastName: String?,
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB) val selection: ByteArray = ByteArray(0),
)

@Dao
interface PassengerDao {
    @Query("SELECT * FROM Passenger ORDER BY id")
    fun getAll(): List<Passenger>

    @Insert
    fun insertAll(passengers: List<Passenger>)

    @Query("DELETE FROM Passenger")
    fun deleteAll()

    /** Deletes the stored passengers and inserts [passengers], in one transaction. */
    fun replaceAll(passengers: List<Passenger>)
}

@Database(entities = [Passenger::class], version = 1)
abstract class PassengerDatabase : RoomDatabase() {
    abstract fun passengerDao(): PassengerDao
}
