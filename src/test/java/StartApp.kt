/*
 * Robolectric test that signs in, launches the main activity and settles its looper with short
 * real sleeps. It can then navigate by the destination system property: opening the drawer,
 * clicking a drawer row, or building a Destination by reflection. Finally it saves a PNG of the
 * window and prints visible texts from views or, at a Compose root, from semantics, plus any
 * showing dialog.
 */
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dormeria.ui.screens.main.MainActivity
import menu.NavigationItem
import navigation.Destination
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import testing.signIn
import testing.BackendTest

/**
 * The start command: `mvn -B test -Dtest=StartApp [-Ddestination=NAME]`. Starts the backend
 * stand-in, launches MainActivity, optionally opens NAME (a drawer item such as PAYMENT, or a
 * destinations.*Destination such as PaymentDestination; `drawer` opens the drawer) through the
 * app's own navigation, saves
 * target/screenshots/start.png and prints the texts on screen.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : BackendTest() {


    @Test
    fun start() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            settle()
            // A missing or blank property skips navigation, e.g. -Ddestination= leaves the start
            // screen.
            System.getProperty("destination")?.takeIf { it.isNotBlank() }?.let { name ->
                scenario.onActivity { open(it, name) }
                settle()
            }
            scenario.onActivity { activity ->
                val root = activity.window.decorView
                val file = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
                // Sized to the decor view's layout; createBitmap throws if either side is 0.
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: ${file.absolutePath}")
                println("Texts on screen:")
                texts(root).forEach { println("  $it") }
                // Dialogs draw in their own window, outside the decor view, so the latest one is
                // read separately if still showing.
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                    println("Dialog:")
                    texts(dialog.window!!.decorView).forEach { println("  $it") }
                }
            }
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Gives the backend's answers time to arrive and be shown. */
    private fun settle() = repeat(20) {
        // 20 rounds of idle plus 50 ms sleep give background work at least a second of real time
        // to reach the main thread.
        idle()
        Thread.sleep(50)
    }

    /** A drawer item is clicked in the drawer; a destination goes to the app's navigator. */
    private fun open(activity: MainActivity, name: String) {
        // Checked first, so a drawer item or destination named exactly drawer can't be opened.
        if (name == "drawer") {
            activity.drawerRepository.openDrawer(animate = false)
            return
        }
        val item = NavigationItem.entries.firstOrNull { it.name == name }
        if (item != null) {
            val list = activity.binding.navigationView.binding.recyclerView
            // coerceAtLeast(1) keeps each spec at least 1 px when the list has no size yet.
            list.measure(
                View.MeasureSpec.makeMeasureSpec(list.width.coerceAtLeast(1), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.height.coerceAtLeast(1), View.MeasureSpec.EXACTLY),
            )
            // Rows match by adapter position equal to the ordinal, so adapter order must follow
            // NavigationItem; off-screen rows aren't found.
            val row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { list.getChildAdapterPosition(it) == item.ordinal }
                ?: error("drawer item $name is not laid out")
            row.performClick()
            return
        }
        activity.navigator().navigate(destination(name))
    }

    private fun destination(name: String): Destination {
        // Dots become $ so nested classes load: A.B resolves to destinations.A$B; an unknown name
        // throws ClassNotFoundException.
        val type = Class.forName("destinations." + name.replace('.', '$')).kotlin
        type.objectInstance?.let { return it as Destination }
        val constructor = type.constructors.first()
        // Booleans get false, other required parameters null; optional ones keep their defaults.
        val arguments = constructor.parameters.associateWith { parameter ->
            if (parameter.type.classifier == Boolean::class) false else null
        }.filterKeys { !it.isOptional }
        return constructor.callBy(arguments) as Destination
    }

    private fun texts(view: View): List<String> {
        // Hidden views and views with no on-screen area give nothing, and their children are
        // skipped.
        if (view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(Rect())) return emptyList()
        return when {
            // Tested before the ViewGroup branch, so a Compose root is read through its unmerged
            // semantics tree instead of its child views.
            view is ViewRootForTest -> semanticsTexts(view.semanticsOwner.unmergedRootSemanticsNode)
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is RecyclerView || view is ViewGroup ->
                (0 until (view as ViewGroup).childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    private fun semanticsTexts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }.filter { it.isNotBlank() } +
            node.children.flatMap { semanticsTexts(it) }
}
