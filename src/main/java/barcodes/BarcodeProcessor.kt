package barcodes

import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode

/**
 * Makes a tracker for each barcode the detector finds: it draws the barcode on the overlay while
 * it is seen and hands a newly found barcode to onDetected.
 */
class BarcodeProcessor(
    private val overlay: GraphicOverlay<BarcodeItem>,
    private val onDetected: (Barcode) -> Unit
) : MultiProcessor.Factory<Barcode> {

    override fun create(barcode: Barcode): Tracker<Barcode> = BarcodeTracker(BarcodeItem(overlay))

    private inner class BarcodeTracker(private val item: BarcodeItem) : Tracker<Barcode>() {

        override fun onNewItem(id: Int, barcode: Barcode) {
            item.update(barcode)
            onDetected(barcode)
        }

        override fun onUpdate(detections: Detector.Detections<Barcode>, barcode: Barcode) {
            overlay.add(item)
            item.update(barcode)
        }

        override fun onMissing(detections: Detector.Detections<Barcode>) {
            overlay.remove(item)
        }

        override fun onDone() {
            overlay.remove(item)
        }
    }
}
