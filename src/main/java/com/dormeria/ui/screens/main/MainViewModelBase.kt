/*
 * Subclasses supply the raw observable streams, and this base derives the drawer's view of them:
 * the profile image from the logos, per-item visibility from the feature flags, and the message
 * center state. initialize must run before products() returns anything, since it starts the
 * products subscription and then calls onStart.
 */
package com.dormeria.ui.screens.main

import base.BaseViewModel
import com.dormeria.lib.api.models.ApiProduct
import drawer.Features
import drawer.Logo
import io.reactivex.rxjava3.core.Observable
import java.util.Optional
import profile.ProfileImage

/**
 * What the main screen's drawer shows and does; NavigationDrawerViewModel backs it with the drawer
 * store.
 */
abstract class MainViewModel : BaseViewModel() {
    abstract val environmentText: Optional<String>
    abstract val loading: Observable<Boolean>
    abstract val features: Observable<Features>
    abstract val usersNames: Observable<Pair<String, String>>
    abstract val imprintUrls: Observable<String>
    abstract val logos: Observable<Optional<Logo>>
    abstract val products: Observable<List<ApiProduct>>
    abstract val selectedProducts: Observable<ApiProduct>
    abstract val hasMultipleProducts: Observable<Boolean>
    abstract val logoutEnabled: Observable<Boolean>
    abstract val imprintUrlClicks: Observable<String>
    abstract val selectedProductIds: Observable<Optional<String>>

    /**
     * The last list products emitted. It stays empty until initialize's subscription receives one.
     */
    private var loadedProducts: List<ApiProduct> = emptyList()

    abstract fun onStart()

    abstract fun logout()

    abstract fun onImprintClicked()

    abstract fun onProductSelectionClicked()

    /**
     * Subscribing before onStart lets loadedProducts catch lists emitted while onStart runs. The
     * subscription is added to disposables.
     */
    fun initialize() {
        disposables.add(products.subscribe { loadedProducts = it })
        onStart()
    }

    fun environmentName(): Optional<String> = environmentText

    /**
     * Maps each optional logo to a ProfileImage of its dark and light URLs; an empty Optional
     * stays empty.
     */
    fun profileImage(): Observable<Optional<ProfileImage>> =
        logos.map { logo -> logo.map { ProfileImage(it.darkUrl, it.lightUrl) } }

    /**
     * A snapshot, not a stream. It returns an empty list before initialize runs or before products
     * emits.
     */
    fun products(): List<ApiProduct> = loadedProducts

    fun headerTexts(): Observable<Pair<String, String>> = usersNames

    fun productSelectionVisible(): Observable<Boolean> = hasMultipleProducts

    /**
     * Hidden when the messageCenter flag is off. Otherwise Visible, where unread is true only if
     * mapToFeatureState yields Content with hasUnread true, and false for Loading.
     */
    fun messageCenterState(): Observable<MessageCenterState> = features.map {
        when {
            !it.messageCenter -> MessageCenterState.Hidden
            else -> MessageCenterState.Visible((mapToFeatureState(it.features) as? FeatureState.Content)?.hasUnread == true)
        }
    }

    fun paymentVisible(): Observable<Boolean> = features.map { it.payment }

    fun promosVisible(): Observable<Boolean> = features.map { it.promos }

    fun referralsVisible(): Observable<Boolean> = features.map { it.referrals }

    fun supportVisible(): Observable<Boolean> = features.map { it.support }

    fun myTicketsVisible(): Observable<Boolean> = features.map { it.myTickets }

    fun urlsToOpen(): Observable<String> = imprintUrlClicks
}
