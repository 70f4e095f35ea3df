/*
 * Supplies the passenger API through a shared, replaceable instance whose default asks ApiClient
 * on every call.
 */
package data

import app.api.ApiClient
import app.api.PassengerApi

interface DataComponent {
    fun passengerApi(): PassengerApi

    companion object {
        var instance: DataComponent = object : DataComponent {
            override fun passengerApi(): PassengerApi = ApiClient.passengerApi()
        }

        fun get(): DataComponent = instance
    }
}
