/*
 * Holds a set of Graphic items drawn over the preview. setCameraInfo records the frame size and
 * the camera facing. Each Graphic maps frame coordinates with translateX and translateY, scaling
 * by view size over frame size. add, remove and clear lock the set and call postInvalidate, so
 * they can run off the UI thread. onDraw holds the same lock while drawing.
 */
package app.norvator.tv.norvator.login.qr.ui

import android.content.Context
import android.graphics.Canvas
import android.hardware.Camera
import android.util.AttributeSet
import android.view.View

/**
 * Draws graphics over the camera preview, mapping preview-frame coordinates to view coordinates
 * (mirrored for a front camera).
 */
class GraphicOverlay<T : GraphicOverlay.Graphic>(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * A set, so adding the same graphic twice draws it once. Every access synchronizes on this
     * object.
     */
    private val graphics = mutableSetOf<T>()
    private var previewWidth = 0
    private var previewHeight = 0
    private var facing = Camera.CameraInfo.CAMERA_FACING_BACK

    abstract class Graphic(private val overlay: GraphicOverlay<*>) {

        abstract fun draw(canvas: Canvas)

        fun translateX(x: Float): Float {
            val scaled = x * overlay.widthScale
            // Example: a view width of 1080 and a frame width of 720 give a scale of 1.5. x=100
            // becomes 150, or 1080-150=930 on a front camera.
            return if (overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) overlay.width - scaled else scaled
        }

        fun translateY(y: Float): Float = y * overlay.heightScale

        fun postInvalidate() = overlay.postInvalidate()
    }

    /**
     * Before setCameraInfo, or with a zero size, the scale is 1 and coordinates pass through
     * unscaled.
     */
    private val widthScale get() = if (previewWidth > 0) width.toFloat() / previewWidth else 1f
    private val heightScale get() = if (previewHeight > 0) height.toFloat() / previewHeight else 1f

    fun add(graphic: T) {
        synchronized(graphics) { graphics.add(graphic) }
        postInvalidate()
    }

    fun remove(graphic: T) {
        synchronized(graphics) { graphics.remove(graphic) }
        postInvalidate()
    }

    fun clear() {
        synchronized(graphics) { graphics.clear() }
        postInvalidate()
    }

    /** The size of the frames the detector sees, as shown (rotated to the view), and the camera's facing. */
    fun setCameraInfo(previewWidth: Int, previewHeight: Int, facing: Int) {
        this.previewWidth = previewWidth
        this.previewHeight = previewHeight
        this.facing = facing
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(graphics) { graphics.forEach { it.draw(canvas) } }
    }
}
