/*
 * Holds workflow commands on the main thread until a delegate processor is set, then forwards them
 * in arrival order.
 */
package app.workflow

import app.workflow.WorkflowProcessor.WorkflowCommand

internal class QueuedCommandProcessor (
    private val isMainThread: () -> Boolean
) : WorkflowProcessor {

    private val queue = mutableListOf<WorkflowCommand>()
    private var delegate: WorkflowProcessor? = null

    override fun process(command: WorkflowCommand) = dispatch(command)

    /**
     * With no command it only flushes the queue, for example right after setDelegate.
     */
    fun dispatch(command: WorkflowCommand? = null) {
        check(isMainThread())

        command?.run(queue::add)

        delegate?.let {
            // The always-true predicate passes each item to the delegate and leaves the list
            // empty.
            queue.removeAll { item ->
                it.process(item)
                true
            }
        }
    }

    fun setDelegate(delegate: WorkflowProcessor?) {
        this.delegate = delegate
    }
}
