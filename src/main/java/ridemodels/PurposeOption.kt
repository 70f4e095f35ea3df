/*
 * Only namespaces the Purpose enum; the class itself holds no state.
 */
package ridemodels

class PurposeOption {
    enum class Purpose { BOOK_FOR_OTHERS, STORAGE, FALLBACK }
}
