package consumables

/** A one-off event for the screen: it stays pending until the screen has handled it. */
class Consumable<T>(val value: T) {
    var isConsumed: Boolean = false
        private set

    fun consume() {
        isConsumed = true
    }
}
