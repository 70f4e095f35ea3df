/*
 * Thin wrapper over Room.databaseBuilder, returning an unbuilt builder for the given database
 * class and name.
 */
package database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

object DatabaseBuilders {
    fun <T : RoomDatabase> create(context: Context, klass: Class<T>, name: String): RoomDatabase.Builder<T> =
        Room.databaseBuilder(context, klass, name)
}
