package search

/** How a ride's solutions were searched: to leave at the booking time, or to arrive by it. */
sealed interface SolutionKind {
    sealed interface Timed : SolutionKind {
        data object DepartAt : Timed

        data object ArriveBy : Timed
    }
}
