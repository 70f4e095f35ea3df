/*
 * Maps each PassengerType, AgeGroup and Purpose value to an Int taken from AccountViewModel or
 * ColorRes. Each mapping is an exhaustive when over an enum without an else branch, so adding an
 * enum constant fails compilation until it gets a label here.
 */
package sylavo

import icons.ColorRes
import ridemodels.Passenger.AgeGroup
import options.PassengerCategory.PassengerType
import ridemodels.PurposeOption.Purpose

internal fun PassengerType.getPassengerTypeLabel(): Int {
    return when (this) {
        PassengerType.BICYCLE -> AccountViewModel.bicycle
        PassengerType.CHILDSEAT -> AccountViewModel.childseat
        PassengerType.DOG -> AccountViewModel.dog
        PassengerType.WHEELCHAIR -> ColorRes.wheelchair
        PassengerType.PUSHCHAIR -> AccountViewModel.pushchair

        PassengerType.DISABLED_PASS -> AccountViewModel.disabled_pass
        PassengerType.ACCOMPANYING -> AccountViewModel.accompanying
        PassengerType.WALKER -> AccountViewModel.walker
        PassengerType.LUGGAGE -> ColorRes.luggage
        PassengerType.ID_CARD -> AccountViewModel.id_card
        PassengerType.DEUTSCHLANDTICKET -> AccountViewModel.deutschlandticket
        // BAHNCARD and NATIONAL_TICKET resolve to the same value, so the two look identical
        // wherever this label is shown.
        PassengerType.BAHNCARD,
        PassengerType.NATIONAL_TICKET -> AccountViewModel.bahncard
        PassengerType.PUBLIC_TRANSPORT_TICKET -> ColorRes.public_transport_ticket
        PassengerType.FALLBACK -> AccountViewModel.generic
    }
}

internal fun AgeGroup.getAgeGroupLabel(): Int {
    return when (this) {
        AgeGroup.CHILD -> AccountViewModel.child
        AgeGroup.INFANT -> AccountViewModel.infant
        // FALLBACK shares the ADULT value, so an age group that maps to FALLBACK is labelled as an
        // adult.
        AgeGroup.ADULT,
        AgeGroup.FALLBACK -> ColorRes.adult
    }
}

internal fun Purpose.getPurposeLabel(): Int {
    return when (this) {
        // BOOK_FOR_OTHERS and FALLBACK return the same generic value.
        Purpose.BOOK_FOR_OTHERS -> AccountViewModel.generic
        Purpose.STORAGE -> ColorRes.luggage
        Purpose.FALLBACK -> AccountViewModel.generic
    }
}
