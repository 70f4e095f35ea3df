/*
 * Declared by anything that can hand out its Navigator.
 */
package routing

interface NavigatorOwner {
    fun navigator(): Navigator
}
