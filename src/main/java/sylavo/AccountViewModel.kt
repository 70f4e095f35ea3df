/*
 * Holds no state or logic: thirteen Int properties, each read directly from a string resource id
 * in the strings module. Callers use them as resource ids wherever a label is resolved.
 */
package sylavo

import strings.R

object AccountViewModel {
    val accompanying: Int = R.string.accompanying
    val bahncard: Int = R.string.bahncard
    val bicycle: Int = R.string.bicycle
    val child: Int = R.string.child
    val childseat: Int = R.string.childseat
    val deutschlandticket: Int = R.string.deutschlandticket
    val disabled_pass: Int = R.string.disabled_pass
    val dog: Int = R.string.dog
    val generic: Int = R.string.generic
    val id_card: Int = R.string.id_card
    val infant: Int = R.string.infant
    val pushchair: Int = R.string.pushchair
    val walker: Int = R.string.walker
}
