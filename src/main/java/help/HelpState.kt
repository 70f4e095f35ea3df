/*
 * Help screen state, Initial or Loaded with content, and the change that loads it.
 */
package help

sealed class HelpState {
    data object Initial : HelpState()
    data class Loaded(val data: HelpContent) : HelpState()
}

sealed class BaseHelpChange {
    data class Loaded(val data: HelpContent) : BaseHelpChange()
}
