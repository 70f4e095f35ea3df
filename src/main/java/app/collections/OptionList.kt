/*
 * Option lists are plain immutable lists from kotlinx.collections.immutable.
 */
package app.collections

import kotlinx.collections.immutable.ImmutableList

typealias OptionList<T> = ImmutableList<T>
