/*
 * Aliases that give screen-state names to the coroutine StateFlow types without adding any
 * behaviour.
 */
package stateflow

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

typealias ScreenStateFlow<T> = StateFlow<T>

typealias MutableScreenStateFlow<T> = MutableStateFlow<T>
