/*
 * A serializable value holding one of fifteen passenger types.
 */
package options

import java.io.Serializable

data class PassengerCategory(val kind: PassengerType) : Serializable {
    enum class PassengerType {
        BICYCLE, CHILDSEAT, DOG, WHEELCHAIR, PUSHCHAIR, DISABLED_PASS, ACCOMPANYING, WALKER, LUGGAGE,
        ID_CARD, DEUTSCHLANDTICKET, BAHNCARD, NATIONAL_TICKET, PUBLIC_TRANSPORT_TICKET, FALLBACK
    }
}
