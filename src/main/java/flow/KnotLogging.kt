/*
 * Adds INFO-level logging of states, changes and actions to Knot builders. There is one entry
 * point for composite knots and one for single knots. Each entry point registers watchAll
 * observers in the builder's state, changes and actions sections. Each observer prefixes the item
 * with its kind and logs it under the caller's tag. It checks isLoggable first, so no message is
 * built when INFO is off.
 */
package flow

import de.halfbit.knot3.ActionsBuilder
import de.halfbit.knot3.CompositeKnotBuilder
import de.halfbit.knot3.KnotBuilder
import de.halfbit.knot3.StateBuilder
import logging.LogLevel
import logging.Logger

/**
 * Composite-knot variant; the tag is passed as the Logger tag for all three kinds of entries.
 */
fun <State : Any> CompositeKnotBuilder<State>.logAllKnotEvents(tag: String) {
    state { bindStateLogging(tag) }
    changes { bindChangeLogging(tag) }
    actions { bindActionLogging(tag) }
}

/**
 * Single-knot variant with the same message format, using the knot builder's own sections.
 */
fun <State : Any, Change : Any, Action : Any> KnotBuilder<State, Change, Action>.logAllKnotEventsFeature(
    tag: String,
) {
    state { bindStateLoggingKnot(tag) }
    changes { bindChangeLoggingKnot(tag) }
    actions { bindActionLoggingKnot(tag) }
}

private fun <Action : Any> CompositeKnotBuilder.ActionsBuilder<Action>.bindActionLogging(tag: String) {
    watchAll {
        logActionItem(tag, it)
    }
}

private fun logActionItem(tag: String, it: Any) {
    // The message is "action: " followed by the item's string form.
    if (Logger.isLoggable(LogLevel.INFO)) Logger.info(tag, "action: $it")
}

private fun <State : Any> StateBuilder<State>.bindStateLogging(tag: String) {
    watchAll {
        logStateItem(tag, it)
    }
}

private fun logStateItem(tag: String, it: Any) {
    if (Logger.isLoggable(LogLevel.INFO)) Logger.info(tag, "state: $it")
}

private fun <Change : Any> CompositeKnotBuilder.ChangesBuilder<Change>.bindChangeLogging(tag: String) {
    watchAll {
        logChangeItem(tag, it)
    }
}

private fun logChangeItem(tag: String, it: Any) {
    if (Logger.isLoggable(LogLevel.INFO)) Logger.info(tag, "change: $it")
}

private fun <Change : Any, Action : Any> ActionsBuilder<Change, Action>.bindActionLoggingKnot(tag: String) {
    watchAll {
        logActionItemKnot(tag, it)
    }
}

private fun logActionItemKnot(tag: String, it: Any) {
    if (Logger.isLoggable(LogLevel.INFO)) Logger.info(tag, "action: $it")
}

private fun <State : Any> StateBuilder<State>.bindStateLoggingKnot(tag: String) {
    watchAll {
        logStateItemKnot(tag, it)
    }
}

private fun logStateItemKnot(tag: String, it: Any) {
    if (Logger.isLoggable(LogLevel.INFO)) Logger.info(tag, "state: $it")
}

private fun <State : Any, Change : Any, Action : Any> KnotBuilder.ChangesBuilder<State, Change, Action>.bindChangeLoggingKnot(tag: String) {
    watchAll {
        logChangeItemKnot(tag, it)
    }
}

private fun logChangeItemKnot(tag: String, it: Any) {
    if (Logger.isLoggable(LogLevel.INFO)) Logger.info(tag, "change: $it")
}
