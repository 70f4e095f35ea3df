package marketing.primer

// The state of the user's marketing consent decision.
internal sealed class DecisionState {
  // The default state of the decision. This is when no preference has been made yet.
  data object InitialDecision : DecisionState()

  // Ongoing storage of the user's decision.
  data object SendingDecision : DecisionState()

  // The state where the user's preference has been recorded.
  data object CompleteDecision : DecisionState()
}
