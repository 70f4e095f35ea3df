/*
 * Keeps the routes holder in a static lateinit instance. The instance must be assigned before
 * get() is called, or Kotlin throws on the read.
 */
package routes

import destinations.DestinationMapper

class RouteComponents(private val routes: Routes) {

    fun routes(): Routes = routes

    class Routes(private val destinationMapper: DestinationMapper) {
        fun destinationMapper(): DestinationMapper = destinationMapper
    }

    companion object {
        lateinit var instance: RouteComponents

        fun get(): RouteComponents = instance
    }
}
