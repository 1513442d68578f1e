/*
 * Runs BarcodeProcessor inside a MultiProcessor with a GraphicOverlay. It feeds detections keyed
 * by tracking id and checks that the callback gets each new barcode's raw value once while it
 * stays tracked.
 */
package barcodes

import android.util.SparseArray
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BarcodeProcessorTest {

    @Test
    fun aNewBarcodeHandsItsValueOnOnceWhileTracked() {
        val scanned = mutableListOf<String>()
        val overlay = GraphicOverlay<BarcodeItem>(RuntimeEnvironment.getApplication(), null)
        // MultiProcessor keeps one tracker per id; the callback appends each raw value it is
        // handed.
        val processor = MultiProcessor.Builder(BarcodeProcessor(overlay) { scanned += it.rawValue }).build()
        // The SparseArray keys each Barcode by its tracking id.
        fun detect(vararg codes: Pair<Int, String>) = processor.receiveDetections(
            Detector.Detections(SparseArray<Barcode>().apply { codes.forEach { (id, v) -> put(id, Barcode().apply { rawValue = v }) } }, Frame.Metadata(), true)
        )

        detect(1 to "pair:1234")
        detect(1 to "pair:1234", 2 to "pair:5678")
        // Id 1 seen again adds nothing, so only id 2's value joins the list.
        assertEquals(listOf("pair:1234", "pair:5678"), scanned)
    }
}
