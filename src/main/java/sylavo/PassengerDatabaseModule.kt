/*
 * A Dagger module that builds the passenger Room database from the application and provides its
 * DAO for injection.
 */
package sylaVo

import database.DatabaseBuilders

import android.app.Application

import com.dormeria.feature.ride.creation.actions.util.PassengerDatabase

import dagger.Module
import dagger.Provides

@Module
class PassengerDatabaseModule {

    /**
     * When the schema version changes, tables are dropped and recreated instead of migrated, so
     * stored rows are lost.
     */
    @Provides
    fun providePassengerDatabase(application: Application) =
        DatabaseBuilders.create(application, PassengerDatabase::class.java, "passengerAndOptionsDatabase")
            .fallbackToDestructiveMigration()
            .build()

    @Provides
    fun providePassengerDao(db: PassengerDatabase) = db.passengerDao()
}
