/*
 * Drives a SelvaTec account form as a knot state machine: it starts Idle, loads initial data for
 * the locale's country, shows the loaded values in a Summary state the user edits, and submits
 * them for payment. The reducer turns each AppComponent change into a new AccountUiState and,
 * where needed, a RegistrationChange action. The actions block runs loading and submitting as
 * flows, and their results come back into the reducer as AppComponent changes. The reducer enters
 * Editing only together with a Load or Submit action, while Summary is the state that accepts
 * field edits. The SelvaTecMethod given at construction fixes both the payment method sent and the
 * destination reached after success.
 */
package app.dorderio

import app.di2.DateFormatter
import de.halfbit.knot3.knot
import flow.flowPerform
import flow.logKnotEvents
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapLatest
import selvatec.LoadInitialDataAction
import selvatec.SubmitFormAction
import navigation.CardDestination
import navigation.PaypalDestination
import navigation.SepaDebitDestination
import outcome.Result2
import signals.Signaler

/**
 * Public entry point; it forwards its arguments unchanged to buildScreen, which builds the knot.
 */
fun manageSelvaTecAccountScreen(
    redirection: SelvaTecMethod,
    loadInitialDataAction: LoadInitialDataAction,
    submitFormAction: SubmitFormAction,
    timeFormatter: DateFormatter,
    errorSignaler: Signaler<Any>,
    locale: Locale
) = buildScreen(
    redirection = redirection,
    loadInitialDataAction = loadInitialDataAction,
    submitFormAction = submitFormAction,
    timeFormatter = timeFormatter,
    errorSignaler = errorSignaler,
    locale = locale
)

private fun buildScreen(
    redirection: SelvaTecMethod,
    loadInitialDataAction: LoadInitialDataAction,
    submitFormAction: SubmitFormAction,
    timeFormatter: DateFormatter,
    errorSignaler: Signaler<Any>,
    locale: Locale
) = knot<AccountUiState, AppComponent, RegistrationChange> {
    logKnotEvents("ManageSelvaTecAccount")

    state {
        initial = AccountUiState.Idle
    }

    changes {
        reduce { change ->
            when (change) {

                is AppComponent.Init -> when (this) {
                    // Init moves Idle to an empty Editing form and asks for initial data for the
                    // locale's country, for example "DE" for Locale.GERMANY. In any other state
                    // Init is ignored, and since the reducer never returns to Idle, the load
                    // starts once.
                    AccountUiState.Idle -> AccountUiState.Editing.default() +
                        RegistrationChange.Load(locale.country)

                    else -> only
                }

                is AppComponent.AccountEventChange -> when (this) {

                    is AccountUiState.Summary -> when (val event = change.event) {

                        is AccountEvent.FieldChanged -> when (event.kind) {
                            // Field edits are accepted only in Summary; each copies the new text
                            // into its one field and starts no action, while any other state
                            // treats the event as unexpected(change).
                            AccountEvent.FieldChanged.Kind.FirstName -> copy(firstName = event.value).only
                            AccountEvent.FieldChanged.Kind.LastName -> copy(lastName = event.value).only
                            AccountEvent.FieldChanged.Kind.Email -> copy(email = event.value).only
                            AccountEvent.FieldChanged.Kind.Street -> copy(street = event.value).only
                            AccountEvent.FieldChanged.Kind.City -> copy(city = event.value).only
                            AccountEvent.FieldChanged.Kind.ZipCode -> copy(zipCode = event.value).only
                        }

                        is AccountEvent.CountryChanged -> copy(country = event.country).only

                        is AccountEvent.DateOfBirthChanged -> {
                            // The picked date is kept twice: the raw value, which toPaymentRequest
                            // later sends as ISO_LOCAL_DATE, and a medium-style display text
                            // formatted in UTC.
                            val formatted = timeFormatter.formatDate(
                                event.date,
                                ZoneOffset.UTC,
                                DateFormatter.DateFormatStyle.DATE_MEDIUM
                            ).toString()
                            copy(dateOfBirth = event.date, dateText = formatted).only
                        }

                        is AccountEvent.GenderChanged -> copy(gender = event.gender).only
                    }

                    else -> unexpected(change)
                }

                is AppComponent.FormFieldChange -> when (this) {

                    is AccountUiState.Editing -> AccountUiState.Summary.default().copy(
                        firstName = change.data.firstName,
                        lastName = change.data.lastName,
                        phone = change.data.phone,
                        email = change.data.email,
                        consents = change.data.consents,
                        gender = change.data.gender,
                        errors = listOf(CountryInfo.C(), CountryInfo.B(), CountryInfo.A())
                    ).only

                    else -> unexpected(change)
                }

                is AppComponent.ShowError -> when (this) {
                    is AccountUiState.Editing ->
                        toSummaryState(this) + RegistrationChange.ShowError(error = change.error)

                    is AccountUiState.Summary ->
                        this + RegistrationChange.ShowError(error = change.error)

                    else -> unexpected(change)
                }

                is AppComponent.Submit -> when (this) {
                    is AccountUiState.Summary -> if (country == null || dateOfBirth == null) only else toFormState(this) + toPaymentRequest(
                        state = this,
                        method = when (redirection) {
                            // The screen's SelvaTecMethod picks the payment method sent with the
                            // request.
                            SelvaTecMethod.CARD -> SubmitFormAction.PaymentMethod.CARD
                            SelvaTecMethod.SEPA_DEBIT -> SubmitFormAction.PaymentMethod.SEPA_DEBIT
                            SelvaTecMethod.PAYPAL -> SubmitFormAction.PaymentMethod.PAYPAL
                            // BACK carries no payment method
                            SelvaTecMethod.BACK -> null
                        }
                    )

                    // Submit runs only from Summary, and only once country and dateOfBirth are
                    // both set; the state then drops to Editing with the same fields and a Submit
                    // action starts. Because Editing ignores Submit, a second tap while the
                    // request runs is dropped. A failure returns to Summary through ShowError and
                    // toSummaryState, and a success arrives as Redirect.
                    AccountUiState.Idle -> only
                    is AccountUiState.Editing -> only
                    is AccountUiState.Navigate -> only
                }

                is AppComponent.Redirect -> AccountUiState.Navigate(
                    when (redirection) {
                        // Card and SEPA destinations carry the redirect URL from the submit
                        // outcome, PayPal's takes none, and BACK yields Navigate(null); Redirect
                        // is handled in every state.
                        SelvaTecMethod.CARD -> CardDestination(change.stripeRedirectUrl)
                        SelvaTecMethod.SEPA_DEBIT -> SepaDebitDestination(change.stripeRedirectUrl)
                        SelvaTecMethod.PAYPAL -> PaypalDestination
                        SelvaTecMethod.BACK -> null
                    }
                ).only
            }
        }
    }

    actions {
        // Each Load action feeds loadDataFlow and each Submit action feeds submitFormFlow, and the
        // AppComponent values they emit return to the reducer above.
        flowPerform<RegistrationChange.Load> {
            loadDataFlow(loadInitialDataAction)
        }

        flowPerform<RegistrationChange.Submit> {
            submitFormFlow(submitFormAction)
        }

        // ShowError is only observed and never becomes a change: its error is wrapped in
        // GetBookingsForPageAction and passed to errorSignaler.
        watch<RegistrationChange.ShowError> { action ->
            errorSignaler.signal(GetBookingsForPageAction(action.error))
        }
    }
}

private fun Flow<RegistrationChange.Load>.loadDataFlow(loadInitialDataAction: LoadInitialDataAction): Flow<AppComponent> =
    flow {
        // collect handles Load actions one after another, so a second Load waits for the first
        // load call to finish rather than cancelling it. Failure is reported with its error
        // message. Success arrives as FormFieldChange, which the reducer turns from Editing into a
        // Summary filled with the loaded name, phone, email, consents and gender, plus a fixed
        // errors list.
        collect { action ->
            when (val result = loadInitialDataAction.load(action.country)) {
                is Result2.ActionOutcomeFailure -> emit(AppComponent.ShowError(result.error.message))
                is Result2.ActionOutcomeSuccess -> emit(AppComponent.FormFieldChange(result.value))
            }
        }
    }

/**
 * mapLatest cancels a still-running submit when a newer Submit action arrives, so only the latest
 * request can produce Redirect or ShowError. The full-name argument joins the two name fields with
 * one space, for example "Ana Ruiz", and the first argument comes from the country through
 * toGender.
 */
private fun Flow<RegistrationChange.Submit>.submitFormFlow(submitFormAction: SubmitFormAction): Flow<AppComponent> =
    mapLatest { action ->
        when (val result = submitFormAction.submit(
            SubmitFormAction.SubmitRequest(
                action.country.toGender(),
                action.firstName,
                action.lastName,
                action.email,
                action.dateOfBirth,
                "${action.firstName} ${action.lastName}",
                action.street,
                action.method,
                action.zipCode,
                action.gender,
                action.city
            )
        )) {
            is SubmitFormAction.SubmitOutcome.Success -> AppComponent.Redirect(stripeRedirectUrl = result.redirectUrl)
            is SubmitFormAction.SubmitOutcome.Failure -> AppComponent.ShowError(error = result.error)
        }
    }

/**
 * Throws NullPointerException when country or dateOfBirth is unset. A Summary built by
 * toSummaryState keeps the country of the Editing state. The date
 * is sent as ISO_LOCAL_DATE, for example 1990-05-17.
 */
private fun toPaymentRequest(
    state: AccountUiState.Summary,
    method: SubmitFormAction.PaymentMethod?
): RegistrationChange.Submit =
    RegistrationChange.Submit(
        firstName = state.firstName,
        lastName = state.lastName,
        email = state.email,
        country = state.country ?: throw NullPointerException(),
        dateOfBirth = state.dateOfBirth?.format(DateTimeFormatter.ISO_LOCAL_DATE)
            ?: throw NullPointerException(),
        street = state.street,
        zipCode = state.zipCode,
        city = state.city,
        gender = state.gender.code,
        method = method
    )

/**
 * Editing and Summary are returned as they are, since both are FormData; Navigate and Idle hold no
 * form values, so they yield a fresh Summary.default().
 */
fun AccountUiState.toEditState(): AccountUiState.FormData = when (this) {
    is AccountUiState.Editing -> this
    is AccountUiState.Summary -> this
    is AccountUiState.Navigate, AccountUiState.Idle -> AccountUiState.Summary.default()
}

/**
 * Country is copied from the Editing state.
 */
private fun toSummaryState(state: AccountUiState.Editing): AccountUiState.Summary =
    with(state) {
        // All thirteen fields are copied one for one, so a failed submit returns to Summary with
        // the values the user had entered.
        AccountUiState.Summary(
            firstName = firstName,
            lastName = lastName,
            email = email,
            phone = phone,
            dateOfBirth = dateOfBirth,
            dateText = dateText,
            gender = gender,
            consents = consents,
            errors = errors,
            country = country,
            street = street,
            zipCode = zipCode,
            city = city
        )
    }

private fun toFormState(summary: AccountUiState.Summary): AccountUiState.Editing =
    with(summary) {
        // This reverses toSummaryState over the same thirteen fields; the Submit branch uses it so
        // that the Editing state shown during the request keeps the submitted values.
        AccountUiState.Editing(
            firstName = firstName,
            lastName = lastName,
            email = email,
            phone = phone,
            dateOfBirth = dateOfBirth,
            dateText = dateText,
            gender = gender,
            consents = consents,
            errors = errors,
            country = country,
            street = street,
            zipCode = zipCode,
            city = city
        )
    }

/**
 * C maps to MALE, B to FEMALE and A to DIVERSE; the when lists these three CountryInfo cases with
 * no else branch, which are the same three the load reducer puts into errors.
 */
private fun CountryInfo.toGender(): SubmitFormAction.Gender = when (this) {
    is CountryInfo.C -> SubmitFormAction.Gender.MALE
    is CountryInfo.B -> SubmitFormAction.Gender.FEMALE
    is CountryInfo.A -> SubmitFormAction.Gender.DIVERSE
}
