/*
 * Alias that names PassengerSelection as ZalnoTro.
 */
package zalnotro

import selection.PassengerSelection

typealias ZalnoTro = PassengerSelection
