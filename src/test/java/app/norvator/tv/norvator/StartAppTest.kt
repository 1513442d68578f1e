/*
 * The loop builds each activity named by the current intent, idles the main looper, and takes the
 * next started intent. It stops at the first screen that starts nothing, which becomes the screen
 * under test. That screen's shown texts are gathered depth first, and its decor view is drawn into
 * a bitmap under native graphics mode. The assertion runs after printing and saving, so the output
 * is written even when the final screen is not the expected one.
 */
package app.norvator.tv.norvator

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The README's start: launches the manifest's launcher under Robolectric, follows the screens it
 * opens, prints the texts shown on the last one and saves its screenshot as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {

    @Test
    fun startShowsSmsLoginForUserWithoutLogin() {
        val app = RuntimeEnvironment.getApplication()
        // Null when the package has no launcher entry; the loop then never runs and activity!!
        // fails.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            // The class is loaded from the intent's component name; asSubclass throws if it is not
            // an Activity.
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            ShadowLooper.idleMainLooper()
            intent = shadowOf(activity).nextStartedActivity
        }
        val screen = activity!!
        val root = screen.window.decorView
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        println("Screen: ${screen.javaClass.simpleName}")
        texts.forEach { println("  $it") }
        saveScreenshot(root, File("target/start-screen.png"))
        assertEquals("SmsLoginMsisdnActivity", screen.javaClass.simpleName)
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        // A view that is not shown is skipped together with everything under it.
        if (!view.isShown) return
        // Only non-blank texts are kept, in tree order.
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }

    private fun saveScreenshot(root: View, file: File) {
        // Falls back to 1080 by 1920 when layout gave a zero size, because Bitmap.createBitmap
        // rejects zero dimensions.
        val width = root.width.takeIf { it > 0 } ?: 1080
        val height = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory of the test run, so the folder is created
        // there if missing.
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality argument has no effect on the file.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.path}")
    }
}
