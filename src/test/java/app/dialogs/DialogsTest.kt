/*
 * Checks that an error pushed into `bindError` shows an alert whose positive button runs the retry
 * callback, and that a dialog from `createListDialog` runs the callback of the entry that was
 * tapped. Both callbacks append to one shared list, so the final assertion checks which callbacks
 * ran and also their order: retry first, then the second list entry.
 */
package app.dialogs

import android.app.Application
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewbinding.ViewBinding
import base.BaseFragment
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import text.UiText

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DialogsTest {

    /**
     * Minimal host for `BaseFragment`. Its binding inflater ignores the parent and attach flag and
     * wraps a new `FrameLayout`, so the fragment needs no layout resource.
     */
    class ScreenFragment : BaseFragment<ViewBinding>() {
        override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding = { inflater, _, _ ->
            val root = FrameLayout(inflater.context)
            ViewBinding { root }
        }
    }

    @Test
    fun retryRunsTheCallbackAndAListEntryRunsItsOwn() {
        // `setup()` takes the activity through to resumed, so the fragment added next is attached
        // and can show dialogs.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ScreenFragment()
        // `commitNow` adds the fragment synchronously, so it is attached before `bindError`
        // subscribes.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val errors = PublishSubject.create<RideFilterType>()
        val calls = mutableListOf<String>()

        bindError(fragment, errors) { calls += "retry" }
        errors.onNext(RideFilterType.RetryableError(UiText.fromString("No connection")))
        // The main looper is idled so any work posted while handling the error runs before the
        // latest dialog is read.
        shadowOf(activity.mainLooper).idle()
        val errorDialog = ShadowDialog.getLatestDialog() as AlertDialog
        errorDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(activity.mainLooper).idle()

        val listDialog = fragment.createListDialog(
            UiText.fromString("Card"),
            listOf(
                CallableTextItem(UiText.fromString("Edit")) { calls += "edit" },
                CallableTextItem(UiText.fromString("Delete")) { calls += "delete" },
            ),
        )
        // Position 1 with id 1 selects the second entry, "Delete", so "delete" must follow
        // "retry". No row view is passed.
        listDialog.listView.performItemClick(null as View?, 1, 1)

        assertEquals(listOf("retry", "delete"), calls)
    }
}
