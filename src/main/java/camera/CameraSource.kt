/*
 * Runs a legacy Camera for detection. The builder gathers the facing, preview size, frame rate and
 * focus mode, and start opens the matching camera and shows its preview on a surface. Each preview
 * frame is then wrapped as an NV21 Frame and passed to the detector on a single background thread,
 * and a busy flag keeps just one frame in the detector at a time. One lock guards opening and
 * closing. After release, frames are no longer passed on.
 */
package camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.WindowManager
import app.norvator.tv.norvator.login.qr.ui.CameraNotFoundException
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * Opens the device camera, shows its preview on a surface and feeds its frames to a detector,
 * one at a time: frames that arrive while the detector is busy are dropped.
 */
@Suppress("DEPRECATION")
class CameraSource private constructor(
    private val context: Context,
    private val detector: Detector<*>,
    val facing: Int,
    private val requestedWidth: Int,
    private val requestedHeight: Int,
    private val requestedFps: Float,
    private val focusMode: String?
) {
    private val lock = Any()
    private var camera: Camera? = null
    /**
     * A single thread, so detector.receiveFrame never works on two frames at once.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Set when a frame is handed off and cleared when the detector returns. A frame that arrives
     * while it is set is dropped, not queued.
     */
    private val busy = AtomicBoolean(false)
    private var frameId = 0
    private var rotation = 0

    /** The preview frame size the camera delivers (landscape), known once started. */
    var previewWidth = 0
        private set
    var previewHeight = 0
        private set

    fun hasCamera(): Boolean = findCameraId() != null

    @Throws(IOException::class, CameraNotFoundException::class)
    fun start(holder: SurfaceHolder): CameraSource {
        synchronized(lock) {
            // Calling start again while a camera is open keeps that camera and returns this
            // unchanged.
            if (camera != null) return this
            val opened = openCamera()
            camera = opened
            try {
                opened.setPreviewDisplay(holder)
                opened.startPreview()
            } catch (e: IOException) {
                // stop releases the camera that was just opened, so after a failed start camera is
                // null and a later start can try again.
                stop()
                throw e
            }
        }
        return this
    }

    fun stop() {
        synchronized(lock) {
            camera?.apply {
                setPreviewCallback(null)
                stopPreview()
                release()
            }
            camera = null
        }
    }

    fun release() {
        stop()
        executor.shutdown()
        detector.release()
    }

    private fun findCameraId(): Int? {
        val info = Camera.CameraInfo()
        return (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == facing
        }
    }

    private fun openCamera(): Camera {
        val id = findCameraId() ?: throw CameraNotFoundException()
        val camera = Camera.open(id)
        val parameters = camera.parameters
        // Picks the supported size with the smallest combined width and height distance. For a
        // 1024x768 request, 1280x720 scores 256+48=304 and 960x720 scores 64+48=112, so 960x720 is
        // chosen.
        parameters.supportedPreviewSizes?.minByOrNull { abs(it.width - requestedWidth) + abs(it.height - requestedHeight) }?.let {
            parameters.setPreviewSize(it.width, it.height)
        }
        // Fps ranges count thousandths of a frame per second, so 30f becomes 30000, and a range of
        // [15000, 30000] scores 15000.
        val fps = (requestedFps * 1000).toInt()
        parameters.supportedPreviewFpsRange?.minByOrNull { abs(fps - it[0]) + abs(fps - it[1]) }?.let {
            parameters.setPreviewFpsRange(it[0], it[1])
        }
        if (focusMode != null && parameters.supportedFocusModes?.contains(focusMode) == true) {
            parameters.focusMode = focusMode
        }
        parameters.previewFormat = ImageFormat.NV21
        camera.parameters = parameters
        // Read back from the camera, because the chosen supported size can differ from the one
        // requested. Frames are wrapped with these dimensions.
        previewWidth = camera.parameters.previewSize.width
        previewHeight = camera.parameters.previewSize.height

        val info = Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }
        val angle = cameraAngle(info)
        // Front cameras show a mirrored preview, so their display turn goes the other way: for
        // example, an angle of 270 gives 90.
        camera.setDisplayOrientation(if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - angle) % 360 else angle)
        rotation = angle / 90
        camera.setPreviewCallback { data, _ -> onPreviewFrame(data) }
        return camera
    }

    /** How far the frames must turn to stand upright on the current display. */
    private fun cameraAngle(info: Camera.CameraInfo): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val degrees = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // For example, a back camera with sensor orientation 90 on a display turned 90 gives 0,
        // and a front camera with 270 on a display turned 90 also gives 0.
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (info.orientation + degrees) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    private fun onPreviewFrame(data: ByteArray?) {
        // compareAndSet claims the busy flag; if another frame already holds it, this frame is
        // skipped. Once the executor is shut down, no frame is sent.
        if (data == null || executor.isShutdown || !busy.compareAndSet(false, true)) return
        val frame = Frame.Builder()
            .setImageData(ByteBuffer.wrap(data), previewWidth, previewHeight, ImageFormat.NV21)
            .setId(frameId++)
            .setTimestampMillis(System.currentTimeMillis())
            .setRotation(rotation)
            .build()
        executor.execute {
            try {
                detector.receiveFrame(frame)
            } finally {
                busy.set(false)
            }
        }
    }

    class CameraSourceBuilder(private val context: Context, private val detector: Detector<*>) {
        private var facing = Camera.CameraInfo.CAMERA_FACING_BACK
        private var width = 1024
        private var height = 768
        private var fps = 30.0f
        private var focusMode: String? = null

        fun setFacing(facing: Int) = apply { this.facing = facing }

        fun setRequestedPreviewSize(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun setRequestedFps(fps: Float) = apply { this.fps = fps }

        fun setFocusMode(mode: String) = apply { focusMode = mode }

        fun build() = CameraSource(context, detector, facing, width, height, fps, focusMode)
    }
}
