/*
 * Declares two singleton destinations, credit card and SEPA, that carry no data.
 */
package navigation

object CreditCardDestination : Destination

object SepaDestination : Destination
