/*
 * Implements the passenger database on SupportSQLite. createOpenHelper gives the platform helper a
 * delegate that creates or drops the single Passenger table. The DAO reads and writes that table
 * with fixed SQL, mapping columns by name; it is built on the first passengerDao call and then
 * reused. replaceAll runs deleteAll and insertAll inside one outer transaction, so both take
 * effect together or not at all.
 */
package com.dormeria.feature.ride.creation.actions.util

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * What room-compiler would generate for [PassengerDatabase] (no annotation processor runs in this
 * build): the schema, and [PassengerDao] on plain SQL. Room.databaseBuilder finds it by its name.
 */
@Suppress("ClassName", "RestrictedApi")
class PassengerDatabase_Impl : PassengerDatabase() {

    private val dao by lazy { PassengerDaoImpl(this) }

    override fun passengerDao(): PassengerDao = dao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val delegate = object : RoomOpenHelper.Delegate(VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) = db.execSQL(CREATE_TABLE)
            override fun dropAllTables(db: SupportSQLiteDatabase) = db.execSQL("DROP TABLE IF EXISTS `Passenger`")
            override fun onCreate(db: SupportSQLiteDatabase) = Unit
            override fun onOpen(db: SupportSQLiteDatabase) {
                // onOpen keeps the opened connection in mDatabase and attaches the invalidation
                // tracker to it.
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }
        // RoomOpenHelper checks this hash against the one stored when the database was created, so
        // changing IDENTITY_HASH at the same VERSION makes opening an existing database fail.
        val callback = RoomOpenHelper(config, delegate, IDENTITY_HASH, IDENTITY_HASH)
        val helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name).callback(callback).build()
        return config.sqliteOpenHelperFactory.create(helperConfig)
    }

    /**
     * There are no view tables or shadow tables; Passenger is the only table observed.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), "Passenger")

    override fun clearAllTables() {
        runInTransaction { openHelper.writableDatabase.execSQL("DELETE FROM `Passenger`") }
    }

    private class PassengerDaoImpl(private val db: PassengerDatabase) : PassengerDao {

        override fun getAll(): List<Passenger> {
            db.assertNotSuspendingTransaction()
            return db.query("SELECT * FROM Passenger ORDER BY id", null).use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor else null }.map {
                    Passenger(
                        id = it.getLong(it.getColumnIndexOrThrow("id")),
                        type = it.getString(it.getColumnIndexOrThrow("type")),
                        firstName = it.getString(it.getColumnIndexOrThrow("firstName")),
                        lastName = it.getString(it.getColumnIndexOrThrow("lastName")),
                        selection = it.getBlob(it.getColumnIndexOrThrow("selection")),
                    )
                }.toList()
            }
        }

        override fun insertAll(passengers: List<Passenger>) {
            db.assertNotSuspendingTransaction()
            db.runInTransaction {
                val statement = db.compileStatement(
                    "INSERT INTO `Passenger` (`id`,`type`,`firstName`,`lastName`,`selection`) VALUES (nullif(?, 0),?,?,?,?)"
                )
                statement.use { passengers.forEach { passenger ->
                    statement.clearBindings()
                    statement.bindLong(1, passenger.id)
                    statement.bindString(2, passenger.type)
                    // bindString returns Unit, which is not null, so the elvis runs bindNull only
                    // when the name itself is null.
                    passenger.firstName?.let { statement.bindString(3, it) } ?: statement.bindNull(3)
                    passenger.lastName?.let { statement.bindString(4, it) } ?: statement.bindNull(4)
                    statement.bindBlob(5, passenger.selection)
                    statement.executeInsert()
                } }
            }
        }

        override fun deleteAll() {
            db.assertNotSuspendingTransaction()
            // AUTOINCREMENT keeps counting past the largest id ever used, so ids are not reused
            // after this delete.
            db.compileStatement("DELETE FROM Passenger").use { it.executeUpdateDelete() }
        }

        /**
         * insertAll's transaction nests in this one; if insertAll throws, the whole transaction
         * rolls back and the deleted rows stay.
         */
        override fun replaceAll(passengers: List<Passenger>) = db.runInTransaction {
            deleteAll()
            insertAll(passengers)
        }
    }

    private companion object {
        const val VERSION = 1
        const val IDENTITY_HASH = "passenger-v1"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `Passenger` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "`type` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `selection` BLOB NOT NULL)"
    }
}
