/*
 * Draws a green outline around the bounding box of the last barcode passed to update, with the box
 * mapped into overlay coordinates.
 */
package barcodes

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import com.google.android.gms.vision.barcode.Barcode

/** The frame drawn around one detected barcode. */
class BarcodeItem(overlay: GraphicOverlay<BarcodeItem>) : GraphicOverlay.Graphic(overlay) {

    /**
     * Volatile, so a barcode set on one thread is seen when draw runs on another.
     */
    @Volatile
    var barcode: Barcode? = null
        private set

    private val paint = Paint().apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    fun update(barcode: Barcode) {
        this.barcode = barcode
        postInvalidate()
    }

    override fun draw(canvas: Canvas) {
        val box = barcode?.boundingBox ?: return
        val left = translateX(box.left.toFloat())
        val right = translateX(box.right.toFloat())
        // minOf and maxOf keep the rectangle well-formed when translateX mirrors the x axis and
        // left maps to the larger value.
        canvas.drawRect(minOf(left, right), translateY(box.top.toFloat()), maxOf(left, right), translateY(box.bottom.toFloat()), paint)
    }
}
