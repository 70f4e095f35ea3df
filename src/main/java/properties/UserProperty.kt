/*
 * A named string value describing the user.
 */
package properties

interface UserProperty {
    val name: String
    val value: String
}
