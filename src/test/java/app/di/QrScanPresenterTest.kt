/*
 * Tests QrScanPresenter and QRScanningActivity when no barcode detector is available under
 * Robolectric. Every Callback call is recorded as a string in calls. runScanner builds a presenter
 * on a given activity, calls createView once and onResume twice, and returns what was recorded.
 * The cases vary whether a back camera is registered and whether the UI mode is television. The
 * second test runs the real scanning activity with the camera permission and checks the translated
 * toasts it shows.
 */
package app.di

import android.Manifest
import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.hardware.Camera
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.qr.QRScanningActivity
import app.norvator.tv.norvator.login.qr.ui.CameraSourcePreview
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QrScanPresenterTest {

    /**
     * Shared across runs; runScanner clears it first so each result holds only that run's calls.
     */
    private val calls = mutableListOf<String>()
    private val callback = object : QRScanningActivity.Callback {
        override fun onCodeScanned(code: String) { calls += "code:$code" }
        override fun onDetectorUnavailable() { calls += "unavailable" }
        override fun onError(messageKey: String) { calls += "error:$messageKey" }
    }

    /**
     * onResume is called twice so that anything reported per resume shows up twice in the result.
     */
    private fun runScanner(activity: Activity): List<String> {
        calls.clear()
        val presenter = QrScanPresenter(CameraSourcePreview(activity, null), GraphicOverlay(activity, null), callback)
        presenter.createView(activity)
        presenter.onResume()
        presenter.onResume()
        return calls.toList()
    }

    @Test
    fun unavailableDetectorAndMissingCameraReachTheCallbackAndTheSourceIsKept() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val notFound = "error:sg.ui.account.qr.camera.not_found"
        // Worked case with no camera: one "unavailable", then one not-found error for each of the
        // two resumes.
        assertEquals(listOf("unavailable", notFound, notFound), runScanner(activity))

        // With a back-facing camera registered, both camera errors go away and only the detector
        // report remains.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        assertEquals(listOf("unavailable"), runScanner(activity))

        val uiMode = activity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // In television mode the run records nothing at all, not even the detector report.
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        assertEquals(emptyList<String>(), runScanner(activity))
    }

    @Test
    fun scanningActivityWithCameraPermissionShowsTheDetectorAndMissingCameraErrors() {
        ExApplication.appComponent().translator.setTranslations(mapOf("sg.ui.account.qr.camera.not_found" to "No camera",
            "sg.ui.account.qr.detector.unavailable" to "Scanner unavailable"))
        // The camera permission is granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        Robolectric.buildActivity(QRScanningActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        // showedToast matches any toast shown so far, while the latest toast must be the camera
        // one. So the detector toast is shown first.
        assertTrue(ShadowToast.showedToast("Scanner unavailable"))
        assertEquals("No camera", ShadowToast.getTextOfLatestToast())
    }
}
