/*
 * Tracking states, including one where no decision has been made yet.
 */
package tracking

enum class TrackingState {
    Active,
    DecisionPending,
    Inactive,
}
