package app.pages

import components.ComponentModule
import core.CoreComponent
import app.R
import network.NetworkModule
import storage.StorageModule
import pincode.PinCodeFragment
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

/** Signed out, the page's number signs the user in (the PIN screen's registration); signed in, it replaces the account's number. */
private fun signedOut() = StorageModule.instance.userAuthRepository.getAccessToken() == null

internal fun pageTitleRes(): Int = if (signedOut()) R.string.sign_in_title else PageStrings.loadingRes

internal fun pinCodeFragment(phoneNumber: String) =
    if (signedOut()) PinCodeFragment.create(phoneNumber) else PinCodeFragment.create(phoneNumber, PinCodeFragment.Usage.PHONENUMBER_UPDATE)
