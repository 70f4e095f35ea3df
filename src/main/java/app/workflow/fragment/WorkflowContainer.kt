/*
 * Declares four destination-taking navigation operations plus back, which takes no destination.
 */
package app.workflow.fragment

import app.workflow.Destination

interface WorkflowContainer {
    fun advance(destination: Destination)
    fun rewind(destination: Destination)
    fun jump(destination: Destination)
    fun select(destination: Destination)
    fun back()
}
