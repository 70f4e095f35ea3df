package passengersui

/** A tap on a row of the passenger list. */
sealed class PassengerClick {
    abstract val index: Int

    data class Edit(override val index: Int) : PassengerClick()

    data class Delete(override val index: Int) : PassengerClick()
}
