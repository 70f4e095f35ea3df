/*
 * Declares the data of an account form: the form states, the user events that edit fields, and the
 * changes and actions a knot passes around. AccountUiState's two form states expose the same
 * fields through FormData, and its derived properties decide which states allow continuing. Action
 * values are built from ISO country codes with names in the default locale, while CountryInfo
 * options compare by subclass alone.
 */
package app.dorderio

import navigation.Destination
import java.time.LocalDate
import java.util.Locale
import text.UiText

/** Where the account form leads once the provider knows the user. */
enum class SelvaTecRedirection { CARD, SEPA_DEBIT, PAYPAL, BACK }

/**
 * Another name for the same enum, so values of either type are interchangeable.
 */
typealias SelvaTecMethod = SelvaTecRedirection

/** A gender option of the form; the names say what the provider expects. */
sealed class CountryInfo(val label: UiText) {
    class A : CountryInfo(UiText.fromString("Diverse"))
    class B : CountryInfo(UiText.fromString("Female"))
    class C : CountryInfo(UiText.fromString("Male"))

    /**
     * Equality depends only on the runtime subclass, so two separately created B instances are
     * equal and the label plays no part; hashCode follows the class to stay consistent in sets and
     * maps.
     */
    override fun equals(other: Any?) = other != null && other::class == this::class

    override fun hashCode() = this::class.hashCode()
}

/** A country of the address, by ISO code. */
data class Action(val code: String, val name: String) {
    companion object {
        /**
         * An empty code yields an empty name instead of asking Locale about a blank country; any
         * other code gets its display name in the default locale at call time, for example
         * of("DE") under an English default is named Germany.
         */
        fun of(code: String): Action =
            Action(code, if (code.isEmpty()) "" else Locale("", code).getDisplayCountry(Locale.getDefault()))

        /**
         * Built once on first access and sorted by display name, not by code; a later change of
         * the default locale leaves the cached names and order as they were.
         */
        val all: List<Action> by lazy { Locale.getISOCountries().map(::of).sortedBy { it.name } }
    }
}

/** The personal data the backend already has, to fill the form. */
data class InitialData(
    val firstName: String,
    val lastName: String,
    val phone: String,
    val email: String,
    val consents: List<String>,
    val gender: Action,
)

/**
 * Idle and Navigate carry no form, while Editing and Summary carry the full field set through
 * FormData.
 */
sealed class AccountUiState {
    interface FormData {
        val firstName: String
        val lastName: String
        val email: String
        val phone: String
        val dateOfBirth: LocalDate?
        val dateText: String?
        val gender: Action
        val consents: List<String>
        val errors: List<CountryInfo>
        val country: CountryInfo?
        val street: String
        val zipCode: String
        val city: String
        /**
         * username and birthDate are read-only aliases of phone and dateText.
         */
        val username: String get() = phone
        val birthDate: String? get() = dateText
    }

    data object Idle : AccountUiState()

    data class Editing(
        override val firstName: String, override val lastName: String, override val email: String,
        override val phone: String, override val dateOfBirth: LocalDate?, override val dateText: String?,
        override val gender: Action, override val consents: List<String>, override val errors: List<CountryInfo>,
        override val country: CountryInfo?, override val street: String, override val zipCode: String,
        override val city: String,
    ) : AccountUiState(), FormData {
        companion object {
            /**
             * A blank form: every text field empty, no date, no country, and a gender built from
             * the empty code, whose name is empty.
             */
            fun default() = Editing("", "", "", "", null, null, Action.of(""), emptyList(), emptyList(), null, "", "", "")
        }
    }

    data class Summary(
        override val firstName: String, override val lastName: String, override val email: String,
        override val phone: String, override val dateOfBirth: LocalDate?, override val dateText: String?,
        override val gender: Action, override val consents: List<String>, override val errors: List<CountryInfo>,
        override val country: CountryInfo?, override val street: String, override val zipCode: String,
        override val city: String,
    ) : AccountUiState(), FormData {
        companion object {
            /**
             * Same blank values as the Editing default.
             */
            fun default() = Summary("", "", "", "", null, null, Action.of(""), emptyList(), emptyList(), null, "", "", "")
        }
    }

    /**
     * The destination is nullable, so a navigation state may carry no target.
     */
    data class Navigate(val destination: Destination?) : AccountUiState()

    /** The gender options, once loaded. */
    val genders: List<CountryInfo> get() = (this as? FormData)?.errors.orEmpty()

    /**
     * The same cached list in every state, including Idle.
     */
    val countries: List<Action> get() = Action.all

    /**
     * True only in the Summary state.
     */
    fun isEnabled(): Boolean = this is Summary

    /**
     * Requires a Summary with both a country and a date of birth; for example, a Summary with a
     * date but no country stays disabled, and Editing is never enabled.
     */
    val isContinueEnabled: Boolean get() = this is Summary && country != null && dateOfBirth != null
}

sealed class AccountEvent {
    /**
     * field and newValue hold the edit; kind and value below return the same two values under
     * other names.
     */
    data class FieldChanged(val field: Kind, val newValue: String) : AccountEvent() {
        enum class Kind { FirstName, LastName, Email, Street, City, ZipCode }

        /**
         * Exposes each Kind under Field so callers can write FieldChanged.Field.Email; these are
         * the same enum constants.
         */
        object Field {
            val FirstName = Kind.FirstName
            val LastName = Kind.LastName
            val Email = Kind.Email
            val Street = Kind.Street
            val City = Kind.City
            val ZipCode = Kind.ZipCode
        }

        val kind: Kind get() = this.field
        val value: String get() = newValue
    }

    data class CountryChanged(val country: CountryInfo) : AccountEvent()
    data class GenderChanged(val gender: Action) : AccountEvent()
    data class DateOfBirthChanged(val date: LocalDate) : AccountEvent()
}

/** The knot's changes. */
sealed class AppComponent {
    /**
     * Init and Submit are singletons; the other changes carry the event, loaded data, error text
     * or redirect address they act on.
     */
    data object Init : AppComponent()
    data class AccountEventChange(val event: AccountEvent) : AppComponent()
    data class FormFieldChange(val data: InitialData) : AppComponent()
    data class ShowError(val error: UiText) : AppComponent()
    data object Submit : AppComponent()
    data class Redirect(val stripeRedirectUrl: String) : AppComponent()
}

/** The knot's actions. */
sealed class RegistrationChange {
    /**
     * Carries the country as a plain String.
     */
    data class Load(val country: String) : RegistrationChange()
    data class ShowError(val error: UiText) : RegistrationChange()
    /**
     * Takes country as a CountryInfo but date of birth and gender as Strings, so callers convert
     * those values before building it; method may be null.
     */
    data class Submit(
        val firstName: String,
        val lastName: String,
        val email: String,
        val country: CountryInfo,
        val dateOfBirth: String,
        val street: String,
        val zipCode: String,
        val city: String,
        val gender: String,
        val method: selvatec.SubmitFormAction.PaymentMethod?,
    ) : RegistrationChange()
}

/** An error for the screen's dialog. */
data class GetBookingsForPageAction(val error: UiText)
