package testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.dormeria.ui.screens.main.MainActivity
import menu.NavigationItem
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the start-to-screen tests share: texts on screen, taps, the drawer's rows and waiting on the main looper. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun clickText(view: View, text: String) {
    if (view is TextView && view.text.toString() == text) view.performClick()
    if (view is ViewGroup) (0 until view.childCount).forEach { clickText(view.getChildAt(it), text) }
}

fun row(activity: MainActivity, item: NavigationItem): View {
    val list = activity.binding.navigationView.binding.recyclerView
    return (0 until list.childCount).map { list.getChildAt(it) }.single { list.getChildAdapterPosition(it) == item.ordinal }
}

fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

fun waitUntil(scenario: ActivityScenario<MainActivity>, condition: (MainActivity) -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    var done = false
    while (!done && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        scenario.onActivity { done = condition(it) }
        if (!done) Thread.sleep(50)
    }
    assertTrue("timed out", done)
}
