/*
 * Wraps an identifier string in a type with value equality, so IDs compare by their text.
 */
package identity

data class Id(val value: String)
