/*
 * Hosts a SurfaceView that fills the whole view and starts a CameraSource on it. Two flags meet in
 * startIfReady: start sets startRequested, and the surface callback sets surfaceAvailable.
 * Whichever of the two comes second actually starts the camera, and the request is then cleared.
 * On start, the overlay is given the preview size turned to match the screen orientation and is
 * emptied.
 */
package app.norvator.tv.norvator.login.qr.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import barcodes.BarcodeItem
import camera.CameraSource
import java.io.IOException

/**
 * Shows a CameraSource's preview on a surface. The camera starts once both start() was called and
 * the surface exists; the overlay above it is told the preview size.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    private val surfaceView = SurfaceView(context)
    /**
     * Cleared only after a start succeeds, so a later surfaceCreated does not restart the camera
     * unless start is called again.
     */
    private var startRequested = false
    /**
     * Becomes false again in surfaceDestroyed.
     */
    private var surfaceAvailable = false
    private var cameraSource: CameraSource? = null
    private var overlay: GraphicOverlay<BarcodeItem>? = null

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                try {
                    startIfReady()
                } catch (e: Exception) {
                    Log.e(TAG, "Could not start camera source.", e)
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceAvailable = false
            }
        })
        addView(surfaceView)
    }

    /** Throws CameraNotFoundException at once when the device has no such camera. */
    @Throws(IOException::class, CameraNotFoundException::class)
    fun start(cameraSource: CameraSource, overlay: GraphicOverlay<BarcodeItem>) {
        // The camera check comes before any field is stored, so a failed start leaves the previous
        // source and overlay in place.
        if (!cameraSource.hasCamera()) throw CameraNotFoundException()
        this.cameraSource = cameraSource
        this.overlay = overlay
        startRequested = true
        startIfReady()
    }

    private fun startIfReady() {
        val source = cameraSource ?: return
        if (!startRequested || !surfaceAvailable) return
        // If this throws, startRequested stays true and the next surfaceCreated tries again. When
        // start() is the caller, the exception also propagates to it.
        source.start(surfaceView.holder)
        // Example: a 1280x720 preview gives the overlay 720x1280 in portrait and 1280x720 in
        // landscape.
        val portrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val (width, height) = source.previewWidth to source.previewHeight
        overlay?.apply {
            if (portrait) setCameraInfo(minOf(width, height), maxOf(width, height), source.facing)
            else setCameraInfo(maxOf(width, height), minOf(width, height), source.facing)
            // Drops any graphics left from an earlier run.
            clear()
        }
        startRequested = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each child is measured to exactly this view's measured size.
        measureChildren(
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) {
            // Children are placed relative to this view, so each spans from 0,0 to the view's own
            // width and height.
            getChildAt(i).layout(0, 0, right - left, bottom - top)
        }
    }

    companion object {
        private const val TAG = "CameraSourcePreview"
    }
}
