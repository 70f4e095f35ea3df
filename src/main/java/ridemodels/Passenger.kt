/*
 * Only namespaces the AgeGroup enum; the class itself holds no state.
 */
package ridemodels

class Passenger {
    enum class AgeGroup { CHILD, INFANT, ADULT, FALLBACK }
}
