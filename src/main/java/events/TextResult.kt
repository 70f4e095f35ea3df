package events

/**
 * A signal that carries a text, such as a url to open.
 */
open class TextResult(val text: String)
