package app.pages

import components.ComponentModule
import core.CoreComponent
import network.NetworkModule
import storage.StorageModule
import user.UserComponent

fun PageComponent.Builder.coreComponent(core: CoreComponent): PageComponent.Builder = componentModule(ComponentModule(core))

fun PageComponent.Builder.storageComponent(storage: StorageModule): PageComponent.Builder =
    storageModule(storage).networkModule(NetworkModule(storage.combinedApi))

/** The page needs nothing of the user graph: its API calls carry the token themselves. */
fun PageComponent.Builder.userComponent(user: UserComponent): PageComponent.Builder = this

fun PageViewModelProvider.viewModel(): PageViewModel = getViewModel()

/** A captcha answer, or null when the captcha dialog was closed. */
fun PageViewModel.setPageTitle(solution: String?) = changePageTitle(solution)

internal fun PhoneVerificationState.errorRes(): Int = PageStrings.errorRes
