/*
 * Builds ScannerInformationActivity after setting two translations. It checks that the action bar
 * title and the tip text come from them, with the app name filled into the tip's %s. It also
 * checks that choosing the home-as-up item finishes the activity.
 */
package app.norvator.tv.norvator.login.qr

import android.widget.TextView
import androidx.appcompat.app.ActionBar
import app.norvator.tv.norvator.ExApplication
import nl.streamgroup.skylinksk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScannerInformationActivityTest {

    @Test
    fun tipScreenShowsTranslatedTitleAndTipWithAppNameAndUpGoesBack() {
        ExApplication.appComponent().translator.setTranslations(
            mapOf("sg.ui.action.login.qr" to "Log in with QR", "sg.ui.tip.smart_tv" to "Open %s on your smart TV")
        )
        val activity = Robolectric.buildActivity(ScannerInformationActivity::class.java).setup().get()

        val bar = activity.supportActionBar!!
        assertEquals("Log in with QR", bar.title)
        // Tests the DISPLAY_HOME_AS_UP bit in the action bar's display options mask.
        assertTrue(bar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        assertEquals(
            "Open ${activity.getString(R.string.app_name)} on your smart TV",
            activity.findViewById<TextView>(R.id.description).text.toString()
        )
        // Choosing android.R.id.home stands for pressing the up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
