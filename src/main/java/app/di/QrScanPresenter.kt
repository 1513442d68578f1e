/*
 * Sets up QR-code scanning from the camera for a screen driven through ScannerLifecycle.
 * createView builds a QR-only barcode detector and sends each detected barcode's raw value to the
 * callback's onCodeScanned. It then builds a back-facing camera source but returns no view.
 * onResume starts that source in the preview together with the overlay, onPause stops it, and
 * onDestroy releases it and clears the field. The cameraSource field is the only state these calls
 * share, so createView has to run first or resuming starts nothing.
 */
package app.di

import android.app.Activity
import android.hardware.Camera
import android.util.Log
import android.view.View
import app.norvator.tv.norvator.login.qr.QRScanningActivity
import app.norvator.tv.norvator.login.qr.ui.CameraNotFoundException
import app.norvator.tv.norvator.login.qr.ui.CameraSourcePreview
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import barcodes.BarcodeItem
import barcodes.BarcodeProcessor
import camera.CameraSource
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import java.io.IOException
import playback.PlaybackLauncher
import scanner.ScannerLifecycle

/**
 * Owns the camera source and barcode detection for QR scanning.
 */
class QrScanPresenter(
    private val preview: CameraSourcePreview,
    private val graphicOverlay: GraphicOverlay<BarcodeItem>,
    private val callback: QRScanningActivity.Callback
) : ScannerLifecycle {

    private var cameraSource: CameraSource? = null

    override fun createView(activity: Activity): View? {
        // When PlaybackLauncher.canScan refuses, the method returns before any camera is built.
        // cameraSource stays null and later onResume calls skip starting.
        if (!PlaybackLauncher.canScan(activity)) {
            return null
        }

        val detector = BarcodeDetector.Builder(activity.applicationContext)
            .setBarcodeFormats(Barcode.QR_CODE)
            .build()

        val barcodeProcessor = BarcodeProcessor(graphicOverlay) { barcode ->
            onBarcodeDetected(barcode)
        }
        detector.setProcessor(MultiProcessor.Builder(barcodeProcessor).build())

        // An unavailable detector is only reported to the callback. Building the camera source
        // still goes ahead.
        if (!detector.isOperational) {
            Log.w(TAG, "Detector dependencies are not yet available.")
            callback.onDetectorUnavailable()
        }

        val builder = CameraSource.CameraSourceBuilder(activity.applicationContext, detector)
            .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
            .setRequestedPreviewSize(1600, 1024)
            .setRequestedFps(15.0f)
            .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)

        cameraSource = builder.build()

        return null
    }

    private fun onBarcodeDetected(barcode: Barcode) {
        callback.onCodeScanned(barcode.rawValue)
    }

    override fun onResume() {
        startCameraSource()
    }

    override fun onPause() {
        cameraSource?.stop()
    }

    private fun startCameraSource() {
        // Nothing starts if createView returned early or an earlier I/O failure already cleared
        // the source.
        val source = cameraSource ?: return
        try {
            preview.start(source, graphicOverlay)
        } catch (e: IOException) {
            Log.e(TAG, "Unable to start camera source.", e)
            // An I/O failure frees the camera and nulls the field, so later resumes do nothing. A
            // missing camera keeps the source and only reports the error key.
            cameraSource?.release()
            cameraSource = null
        } catch (e: CameraNotFoundException) {
            Log.e(TAG, "Unable to start camera source.", e)
            callback.onError("sg.ui.account.qr.camera.not_found")
        }
    }

    override fun onStart() {}

    override fun onStop() {}

    override fun onDestroy() {
        cameraSource?.release()
        cameraSource = null
    }

    companion object {
        private const val TAG = "QRScanningActivity"
    }
}
