/*
 * Turns workflow commands into fragment transactions on the activity's support fragment manager,
 * all aimed at the R.id.workflow_container view. Start, Attach, Replace and Reset change which
 * fragment that container holds, building new fragments from a Destination through
 * FragmentFactory. Advance, Rewind, Jump, Select and Back go to the container's fragment, which
 * must implement WorkflowContainer, and Finish closes the activity. Transactions use commit(), so
 * the fragment changes run after the call returns.
 */
package app.workflow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import app.R
import app.util3.detachFragment
import app.util3.findRootFragment
import app.util3.findTopFragment
import app.util3.removeFragment
import app.workflow.WorkflowProcessor.WorkflowCommand
import app.workflow.fragment.FragmentFactory
import app.workflow.fragment.WorkflowContainer

internal class FragmentWorkflowRunner (
    private val activity: FragmentActivity
) : WorkflowProcessor {

    /**
     * Builds the fragment before the body runs, hands it to the lambda with the transaction as
     * receiver, then commits once.
     */
    private fun runTransaction(destination: Destination, function: FragmentTransaction.(Fragment) -> Unit) {
        activity.supportFragmentManager.beginTransaction()
            .apply { function(FragmentFactory.create(destination)) }
            .commit()
    }

    private fun finishActivity() {
        activity.finish()
    }

    /**
     * Throws IllegalStateException if the container is empty or holds another fragment type; the
     * message gives the back stack size to help diagnose the state.
     */
    private fun requireWorkflowContainer(): WorkflowContainer {
        val topFragment = findWorkflowFragment()
        return topFragment as? WorkflowContainer
            ?: error(
                "Workflow Fragment is not a WorkflowContainer, " +
                    "backStackSize: ${activity.supportFragmentManager.backStackEntryCount}, " +
                    "top fragment: $topFragment"
            )
    }

    private fun findWorkflowFragment() = activity.supportFragmentManager.findFragmentById(R.id.workflow_container)
        ?: error("Workflow Fragment not found")

    private fun resetWorkflow() {
        // The top fragment is removed through its own helper, and the container's fragment is then
        // removed in a second transaction.
        val topFragment = activity.supportFragmentManager.findTopFragment()

        if (topFragment != null) {
            topFragment.removeFragment()
        }

        // Also remove the workflow fragment held in the container itself
        activity.supportFragmentManager.beginTransaction()
            .setAnimations(TransitionAnimations.Standard.enter())
            .remove(findWorkflowFragment())
            .commit()
    }

    /**
     * Uses add rather than replace, so fragments already in the container stay in it.
     */
    private fun startWorkflow(destination: Destination) {
        val rootFragment = activity.supportFragmentManager.findRootFragment()

        if (rootFragment != null) {
            rootFragment.detachFragment()
        }

        runTransaction(destination) { fragment ->
            setAnimations(TransitionAnimations.Standard.exit())
            add(R.id.workflow_container, fragment)
        }
    }

    private fun replaceWorkflow(destination: Destination) {
        runTransaction(destination) { fragment ->
            replace(R.id.workflow_container, fragment)
        }
    }

    /**
     * Removal and add share one transaction; if the container is empty, findWorkflowFragment
     * throws before commit and nothing changes.
     */
    private fun attachWorkflow(destination: Destination) {
        runTransaction(destination) { fragment ->
            setAnimations(TransitionAnimations.Standard.exit())
            remove(findWorkflowFragment())
            add(R.id.workflow_container, fragment)
        }
    }

    /**
     * An exhaustive when expression, so a new command type must get a branch here.
     */
    override fun process(command: WorkflowCommand) = when (command) {
        is WorkflowCommand.Start -> startWorkflow(command.destination)
        is WorkflowCommand.Attach -> attachWorkflow(command.destination)
        is WorkflowCommand.Replace -> replaceWorkflow(command.destination)
        is WorkflowCommand.Reset -> resetWorkflow()
        is WorkflowCommand.Advance -> requireWorkflowContainer().advance(command.destination)
        is WorkflowCommand.Rewind -> requireWorkflowContainer().rewind(command.destination)
        is WorkflowCommand.Jump -> requireWorkflowContainer().jump(command.destination)
        is WorkflowCommand.Select -> requireWorkflowContainer().select(command.destination)
        WorkflowCommand.Back -> requireWorkflowContainer().back()
        WorkflowCommand.Finish -> finishActivity()
    }
}
