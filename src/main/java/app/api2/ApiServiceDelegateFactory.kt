/*
 * Maps one CombinedApi to another CombinedApi of the same interface.
 */
package app.api2

import app.api.CombinedApi

interface ApiServiceDelegateFactory {
    fun create(service: CombinedApi): CombinedApi
}
