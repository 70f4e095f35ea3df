/*
 * Supplies Android and threading dependencies, all derived from the one Application that an
 * implementation provides. A single implementation is stored in the companion's instance, and
 * every factory and accessor here returns that same object.
 */
package api

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import dispatch.AppDispatchers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

interface ApiModule {
    fun application(): Application

    fun context(): Context = application()

    fun resources(): Resources = application().resources

    /**
     * Each call reads the same private preferences file, named app.
     */
    fun sharedPreferences(): SharedPreferences = application().getSharedPreferences("app", Context.MODE_PRIVATE)

    fun appDispatchers(): AppDispatchers = AppDispatchers

    fun ioScheduler(): Scheduler = Schedulers.io()

    fun mainScheduler(): Scheduler = AndroidSchedulers.mainThread()

    fun backgroundScheduler(): Scheduler = Schedulers.computation()

    object Factory {
        fun create(): ApiModule = instance
    }

    companion object {
        /**
         * Must be assigned before any accessor runs; reading it while unset throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: ApiModule

        val DEFAULT = Factory

        fun get() = instance

        fun instance() = instance

        fun dependencies() = instance

        fun create() = instance
    }
}
