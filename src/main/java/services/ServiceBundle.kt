package services

import app.di2.ClockSource
import auth.UserAuthRepository
import datasource.DataServices

/** What the ticket shop's view model works with: the clock and token store, and the shop's data. */
interface ServiceBundle {
    val networkServices: NetworkServices
    val dataServices: DataServices
}

class ServiceBundleImpl(
    override val networkServices: NetworkServices,
    override val dataServices: DataServices,
) : ServiceBundle

class NetworkServices(
    val clockSource: ClockSource,
    val storage: UserAuthRepository,
)
