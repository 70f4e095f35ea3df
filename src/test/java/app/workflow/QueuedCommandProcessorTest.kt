/*
 * Checks that the queued command processor holds a start command until it has a delegate. Without
 * a delegate the fragment never reaches the container, even after the main looper runs. After
 * setDelegate and dispatch, the destination's own fragment instance sits in the workflow
 * container.
 */
package app.workflow

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.workflow.WorkflowProcessor.WorkflowCommand
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class QueuedCommandProcessorTest {

    @Test
    fun commandsWaitUntilADelegateIsSet() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The runner places fragments in the view with this id, so the activity must contain one.
        activity.setContentView(FrameLayout(activity).apply { id = R.id.workflow_container })
        val fragment = Fragment()
        // The lambda answers whether the caller is on the main thread by comparing loopers.
        val processor = QueuedCommandProcessor { Looper.myLooper() == Looper.getMainLooper() }

        processor.process(WorkflowCommand.Start(object : Destination {
            override fun createFragment(): Fragment = fragment
        }))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.workflow_container))

        processor.setDelegate(FragmentWorkflowRunner(activity))
        // dispatch hands the queued start command to the delegate just set.
        processor.dispatch()
        shadowOf(Looper.getMainLooper()).idle()
        // assertSame proves the fragment the destination created was used, not another instance.
        assertSame(fragment, activity.supportFragmentManager.findFragmentById(R.id.workflow_container))
    }
}
