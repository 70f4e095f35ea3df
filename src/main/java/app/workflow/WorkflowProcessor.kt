/*
 * Declares one entry point, process, that takes a WorkflowCommand. Seven commands carry a
 * Destination, and three (Reset, Back and Finish) carry none.
 */
package app.workflow

internal interface WorkflowProcessor {

    fun process(command: WorkflowCommand)

    /**
     * Data-class commands are equal when their destinations are equal; the objects are singletons.
     */
    sealed class WorkflowCommand {
        data class Start(val destination: Destination) : WorkflowCommand()
        data class Attach(val destination: Destination) : WorkflowCommand()
        data class Replace(val destination: Destination) : WorkflowCommand()
        data class Advance(val destination: Destination) : WorkflowCommand()
        data class Rewind(val destination: Destination) : WorkflowCommand()
        data class Jump(val destination: Destination) : WorkflowCommand()
        data class Select(val destination: Destination) : WorkflowCommand()
        object Reset : WorkflowCommand()
        object Back : WorkflowCommand()
        object Finish : WorkflowCommand()
    }
}
