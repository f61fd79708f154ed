/*
 * Starts the app as on a first launch and checks that MainActivity opens on the timeline, with
 * three bottom tabs and Timeline selected, and that another activity was started too. The window
 * is then measured, laid out and drawn by hand at 1080 by 1920 pixels so that a screen image can
 * be saved. The visible texts, plus the class name of the started activity, are written out and
 * printed. The test passes only if the empty-timeline text "No photos yet" is among them.
 */
package xyz.miralix.memories

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import xyz.miralix.memories.databinding.ActivityMainBinding
import java.io.File

/**
 * The start as a phone does it on first start. Leaves what the window shows in target/start:
 * texts.txt with its visible texts, and screen.png.
 */
class StartTest : AppTest() {

    @Test
    fun appStartsOnTheTimelineWithTheBottomNavigation() {
        val activity = startApp(firstStart = true)
        // Waits for the first start to launch a further activity. peek leaves it queued so the
        // texts below can name it.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }

        assertTrue(activity.application is App)
        assertEquals(R.id.timelineFragment, activity.findNavController(R.id.fragment).currentDestination?.id)
        // The content view's first child is the activity's root layout, so the view binding can be
        // attached to it.
        val bottomNavigation = ActivityMainBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)).bottomNavigationView
        assertEquals(listOf("Timeline", "Challenges", "Settings"), (0 until bottomNavigation.menu.size()).map { bottomNavigation.menu.getItem(it).title.toString() })
        assertEquals(R.id.timelineFragment, bottomNavigation.selectedItemId)

        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        val out = File("target/start").apply { mkdirs() }
        File(out, "screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // nextStartedActivity takes the queued intent off Robolectric's list.
        val texts = texts(root) + ("Started next: " + shadowOf(app).nextStartedActivity.component?.className)
        File(out, "texts.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("START " + texts.joinToString(" | ") + " -> " + File(out, "screen.png").absolutePath)
        assertTrue(texts.contains("No photos yet"))
    }
}
