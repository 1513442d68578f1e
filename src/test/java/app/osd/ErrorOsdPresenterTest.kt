/*
 * Shows ErrorOsdPresenter dialogs in a Robolectric activity and records every callback and tracked
 * error, in order, as strings in `calls`. `show` swaps in a recording tracker, loads translations,
 * clears the dialog shadow and shows the OSD. It then returns the latest AlertDialog, or null when
 * none opened. AnalyticsHolder.tracker is shared beyond one test, so `@After` puts a no-op tracker
 * back. The tests cover a blank label, upsell dialogs (URL, fallback, image) and player dialogs
 * (purchase, retry, redirect, close).
 */
package app.osd

import analytics.AnalyticsTracker
import analytics.NoOpAnalyticsTracker
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.common.UpsellParams
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.shared.AnalyticsHolder
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ErrorOsdPresenterTest {

    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val calls = mutableListOf<String>()
    /**
     * One Fragment instance, so `openFragment` can report whether the presenter passed on this
     * exact object.
     */
    private val fragment = Fragment()

    @get:Rule
    val temp = TemporaryFolder()

    private val callback = object : ErrorOsdPresenter.ErrorCallback {
        override fun showMessage(translatedLabel: String, errorOSD: OSDData) { calls += "message $translatedLabel" }
        override fun onClose() { calls += "close" }
        override fun onRetry() { calls += "retry" }
        // Always true, so the purchase path stays open for every OSD shown.
        override fun canPurchase() = true
        // Records true only when the handed-over fragment is this test's `fragment`.
        override fun openFragment(fragment: Fragment) { calls += "open ${fragment === this@ErrorOsdPresenterTest.fragment}" }
        override fun onFallback() { calls += "fallback" }
    }

    /** Shows the OSD and returns the dialog it opened, or null, after recording the tracked error. */
    private fun show(osd: OSDData): AlertDialog? {
        // A dynamic Proxy implements AnalyticsTracker. Only `trackErrorOccurred` is recorded, with
        // its second and third arguments; every other call is ignored and returns null.
        AnalyticsHolder.tracker = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsTracker::class.java)) { _, method, args ->
            if (method.name == "trackErrorOccurred") calls += "tracked ${args[1]} ${args[2]}"
            null
        } as AnalyticsTracker
        ExApplication.appComponent().translator.setTranslations(mapOf("err" to "Not allowed", "sg.ui.action.getnow" to "Get now",
            "sg.ui.action.purchase" to "Buy", "sg.ui.error.player" to "Player error", "go" to "Go there"))
        // Without the reset, `getLatestAlertDialog` could return a dialog from an earlier `show`.
        ShadowAlertDialog.reset()
        ErrorOsdPresenter(activity, ExApplication.appComponent().translator, callback).show(osd)
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun AlertDialog.click(which: Int) {
        getButton(which).performClick()
        // Runs the work the click posted, so `calls` and started activities are up to date before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun restoreTracker() {
        AnalyticsHolder.tracker = NoOpAnalyticsTracker()
    }

    @Test
    fun blankLabelDoesNothing() {
        // A label of one space counts as blank: no dialog and not even a tracked error.
        assertNull(show(OSDData(" ")))
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun upsellDialogOpensTheUrlOrFallsBack() {
        val dialog = show(OSDData("err", "42", upsellParams = UpsellParams(isButtonRequired = true, url = "https://example.com/offer")))!!
        // The translated label gets the code in parentheses: "err" becomes "Not allowed" and code
        // "42" gives "Not allowed (42)".
        assertEquals("Not allowed (42)", shadowOf(dialog).message)
        assertEquals("Get now", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        dialog.click(AlertDialog.BUTTON_POSITIVE)
        // Tracking comes first, then the message, then close.
        assertEquals(listOf("tracked 42 err", "message Not allowed", "close"), calls)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals("https://example.com/offer", page.getStringExtra("url"))

        calls.clear()
        // With no URL the positive button calls `onFallback` instead, and the tracked code is
        // null.
        show(OSDData("err", upsellParams = UpsellParams(isButtonRequired = true)))!!.click(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("tracked null err", "message Not allowed", "fallback"), calls)
    }

    @Test
    fun upsellDialogShowsThePickedImageFromItsUrl() {
        // Each PNG is width / 64 pixels wide: 640 gives 10 and 1920 gives 30. The loaded bitmap's
        // width therefore shows which entry was picked.
        val images = listOf(640, 1920).map { width ->
            val file = temp.newFile("$width.png")
            file.outputStream().use { Bitmap.createBitmap(width / 64, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            AssetImage(file.toURI().toString(), width)
        }
        val image = shadowOf(show(OSDData("err", upsellParams = UpsellParams(images = images)))!!).view as ImageView
        // The image is read on another thread, then set on the main one.
        repeat(500) { if (image.drawable == null) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
        // A width of 30 means the 1920 entry was shown.
        assertEquals(30, (image.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun playerDialogShowsTheCodeAndPurchaseOrRedirect() {
        val purchase = show(OSDData("err", withErrorCodeDisplay = true, solutionProductsNotEmpty = true))!!
        assertEquals("Player error", shadowOf(purchase).title)
        // No code was set, and the message still shows 999.
        assertEquals("Not allowed (999)", shadowOf(purchase).message)
        assertEquals("Buy", purchase.getButton(AlertDialog.BUTTON_POSITIVE).text)
        purchase.click(AlertDialog.BUTTON_POSITIVE)
        assertEquals("fallback", calls.last())
        // Without purchasable products, the negative button calls `onRetry`.
        show(OSDData("err", withErrorCodeDisplay = true)).let { it!!.click(AlertDialog.BUTTON_NEGATIVE) }
        assertEquals("retry", calls.last())

        val redirect = show(OSDData("err", "7", fragmentButtonLabel = "go", fragmentToRedirect = fragment, closeActivity = true))!!
        // With a fragment redirect, the code "7" is left out of the message.
        assertEquals("Not allowed", shadowOf(redirect).message)
        assertEquals("Go there", redirect.getButton(AlertDialog.BUTTON_POSITIVE).text)
        redirect.click(AlertDialog.BUTTON_POSITIVE)
        assertEquals("open true", calls.last())
        // With no button label, the negative button and `closeActivity` lead to `onClose`.
        show(OSDData("err", fragmentToRedirect = fragment, closeActivity = true))!!.click(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("close", calls.last())
    }
}
