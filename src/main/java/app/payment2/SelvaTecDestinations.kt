package app.payment2

import navigation.Destination

/** The provider's web flow that adds a method of this kind to an existing SelvaTec account. */
data class SelvaTecDestination(val kind: PaymentKind) : Destination

/** The SelvaTec account form, which a user without an account fills before adding a method of this kind. */
data class SelvaTecAccountDestination(val kind: PaymentKind) : Destination

internal fun selvaTecDestination(kind: PaymentKind): Destination = SelvaTecDestination(kind)

internal fun directDestination(kind: PaymentKind): Destination = SelvaTecAccountDestination(kind)
