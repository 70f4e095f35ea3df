/*
 * Factories that supply the passenger database and its DAO through PassengerDatabaseModule. The
 * DAO factory takes a Provider of the database, so wrapping a PassengerDatabaseProvider inside a
 * PassengerOptionsFactory builds the database first and then the DAO. Neither factory caches what
 * it returns.
 */
package passenger

import android.app.Application
import com.dormeria.feature.ride.creation.actions.util.PassengerDao
import com.dormeria.feature.ride.creation.actions.util.PassengerDatabase
import dagger.internal.Factory
import dagger.internal.Provider
import sylaVo.PassengerDatabaseModule

/** The database of the user's saved passengers and their options. */
class PassengerDatabaseProvider private constructor(
    private val module: PassengerDatabaseModule,
    private val application: Provider<Application>,
) : Factory<PassengerDatabase> {
    /**
     * Each get() calls the module again with a freshly fetched Application.
     */
    override fun get(): PassengerDatabase = module.providePassengerDatabase(application.get())

    companion object {
        // JvmStatic lets Java callers call create without naming Companion.
        @JvmStatic
        fun create(module: PassengerDatabaseModule, application: Provider<Application>) = PassengerDatabaseProvider(module, application)
    }
}

/** The saved passengers and their options. */
class PassengerOptionsFactory private constructor(
    private val module: PassengerDatabaseModule,
    private val database: Provider<PassengerDatabase>,
) : Factory<PassengerDao> {
    /**
     * Each get() asks the database provider again before building the DAO.
     */
    override fun get(): PassengerDao = module.providePassengerDao(database.get())

    companion object {
        @JvmStatic
        fun create(module: PassengerDatabaseModule, database: Provider<PassengerDatabase>) = PassengerOptionsFactory(module, database)
    }
}
