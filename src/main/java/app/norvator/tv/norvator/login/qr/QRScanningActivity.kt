/*
 * Runs a camera QR scan and returns the scanned value to the caller. The activity builds a
 * QrScanPresenter over the preview and overlay views and forwards each lifecycle step to it. The
 * camera view is created only once the CAMERA permission is held, either at onCreate or after the
 * permission result arrives. Detector events come back through the private callback, which either
 * finishes with the code or shows a translated toast.
 */
package app.norvator.tv.norvator.login.qr

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.di.QrScanPresenter
import app.norvator.tv.norvator.ExApplication
import nl.streamgroup.skylinksk.R

/**
 * Scans a QR code with the camera and hands its value back to the caller as EXTRA_CODE with
 * RESULT_OK.
 */
class QRScanningActivity : AppCompatActivity() {

    /**
     * The events the presenter reports. This activity's implementation is handed to
     * QrScanPresenter at creation.
     */
    interface Callback {
        fun onCodeScanned(code: String)
        fun onDetectorUnavailable()
        fun onError(messageKey: String)
    }

    private lateinit var scanner: QrScanPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qr_scanning_activity_layout)
        // callback is declared further down, but property initialisers run at construction, before
        // onCreate, so it is already set here.
        scanner = QrScanPresenter(findViewById(R.id.preview), findViewById(R.id.graphicOverlay), callback)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scanner.createView(this)
        } else {
            // Request code 21 lets onRequestPermissionsResult recognise the answer to this
            // request.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
        }
    }

    /**
     * If permission is denied, or grantResults is empty because the request was interrupted,
     * createView is never called.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The activity resumes after the permission dialog, which starts the camera.
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            scanner.createView(this)
        }
    }

    override fun onStart() {
        super.onStart()
        scanner.onStart()
    }

    override fun onResume() {
        super.onResume()
        scanner.onResume()
    }

    override fun onPause() {
        super.onPause()
        scanner.onPause()
    }

    override fun onStop() {
        super.onStop()
        scanner.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        scanner.onDestroy()
    }

    private val callback = object : Callback {
        /** Called on the detector's thread. */
        override fun onCodeScanned(code: String) {
            // setResult runs before finish, so the caller's result Intent carries the code under
            // EXTRA_CODE.
            runOnUiThread {
                setResult(RESULT_OK, Intent().putExtra(EXTRA_CODE, code))
                finish()
            }
        }

        /** The user is told; scanning goes on: the detector's parts may still arrive. */
        override fun onDetectorUnavailable() = onError("sg.ui.account.qr.detector.unavailable")

        override fun onError(messageKey: String) {
            // Both onError and onDetectorUnavailable end here, each with its own translation key,
            // and show the text as a long toast.
            val message = ExApplication.appComponent().translator.translate(messageKey)
            Toast.makeText(this@QRScanningActivity, message, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        /**
         * Callers read the scanned string from the result Intent under this key.
         */
        const val EXTRA_CODE = "QRScanningActivity.code"
        private const val CAMERA_PERMISSION_REQUEST = 21
    }
}
