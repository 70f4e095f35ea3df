/*
 * Builds a new message center view model on each create call from the marketing component's
 * actions, a clock and the shared preferences. One preference flag records whether the slide
 * message has been demonstrated: one task reads it, and the other sets it.
 */
package com.dormeria.feature.messagecenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.coroutine.SuspendAction
import app.coroutine.SuspendTask
import app.di2.DeliveryLayer
import java.util.Locale
import app.messagecenter.MessageCenterViewModel
import app.marketing.MarketingComponent
import core.CoreComponent
import injection.AppComponent

object MessageCenterViewModelFactory : ViewModelProvider.Factory {

    /**
     * An absent key reads as false, so the slide is demonstrated until the register action runs.
     */
    private const val SLIDE_DEMONSTRATED = "message_center_slide_demonstrated"

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val preferences = AppComponent.instance().sharedPreferences()
        val marketing = MarketingComponent.instance
        // The same clock feeds timeProvider and the date formatter, though each one comes from a
        // fresh DeliveryLayer.
        val clock = DeliveryLayer().clockSource()
        @Suppress("UNCHECKED_CAST")
        return MessageCenterViewModel(
            streamMarketingMessagesAction = marketing.inboxMarketingMessagesStreamAction,
            shouldDemonstrateSlideMessageAction = object : SuspendTask {
                override suspend fun execute(): Any? = !preferences.getBoolean(SLIDE_DEMONSTRATED, false)
            },
            registerDemonstratedSlideMessageAction = object : SuspendAction {
                // apply writes to disk later, but the in-memory preferences read true at once.
                override suspend fun execute(): Any? = preferences.edit().putBoolean(SLIDE_DEMONSTRATED, true).apply()
            },
            deleteMarketingMessagesAction = marketing.marketingPlatformAction,
            setMarketingForUserAction = marketing.marketingServiceAction,
            timeProvider = clock,
            timeFormatter = DeliveryLayer().dateFormatter(clock, CoreComponent.get().context, Locale.getDefault()),
        ) as T
    }
}
