/*
 * Creates the SelvaTec account view model for one redirection. Each create call builds a fresh
 * store with manageSelvaTecAccountScreen. The store gets load and submit actions that fetch the
 * passenger API and the access token through lambdas, a date formatter on the delivery layer's
 * clock, and an error signaler that it shares with the view model.
 */
package app.selvatec

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import app.api.ApiClient
import app.di2.DeliveryLayer
import app.dorderio.AccountViewModel
import app.dorderio.SelvaTecRedirection
import app.dorderio.manageSelvaTecAccountScreen
import contact.selvatec.ComponentHolder
import selvatec.LoadInitialDataAction
import selvatec.SubmitFormAction
import signals.Signaler
import storage.StorageModule
import java.util.Locale

/** Builds the SelvaTec account form's view model for a redirection. */
class ViewModelFactory(private val redirection: SelvaTecRedirection) : ViewModelProvider.Factory {
    /**
     * The requested class is not checked; every call returns an AccountViewModel cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A lambda, so the token is read at each request rather than once here.
        val accessToken = { StorageModule.instance.userAuthRepository.getAccessToken() }
        val locale = Locale.getDefault()
        val delivery = DeliveryLayer()
        // This one signaler goes to both the store and AccountViewModel, so errors the store
        // signals reach the view model.
        val errorSignaler = Signaler.create<Any>()
        val store = manageSelvaTecAccountScreen(
            redirection = redirection,
            loadInitialDataAction = LoadInitialDataAction({ ApiClient.passengerApi() }, accessToken),
            submitFormAction = SubmitFormAction({ ApiClient.passengerApi() }, accessToken, ComponentHolder.instance.apiErrorHandler),
            timeFormatter = delivery.dateFormatter(delivery.clockSource(), ApiModule.instance.context(), locale),
            errorSignaler = errorSignaler,
            locale = locale,
        )
        return AccountViewModel(store, errorSignaler) as T
    }
}
