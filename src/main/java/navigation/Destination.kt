/*
 * Marks the types that navigators navigate to; it declares no members.
 */
package navigation

interface Destination
