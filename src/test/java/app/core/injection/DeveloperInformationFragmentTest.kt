/*
 * Tests the developer-information fragment inside a bare LifecycleObservableActivity. They check
 * what the fragment shows and what its controls do. Every test goes through launch, so the view is
 * fully bound before any assertion. Preferences and the translator come from the shared
 * application component, so a test sets them before launching. The cases cover the version and
 * flavor texts, the environment row for each authentication, the licences page, and the tap
 * counter on the developer text with its toasts and dialog.
 */
package app.core.injection

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.norvator.tv.norvator.webpage.WebPageActivity
import nl.streamgroup.skylinksk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeveloperInformationFragmentTest {
    /**
     * A getter, so appComponent() is called on each access instead of being cached when the test
     * instance is made.
     */
    private val prefs get() = ExApplication.appComponent().appPreferences

    private fun launch(): Pair<LifecycleObservableActivity, View> {
        val activity = Robolectric.buildActivity(LifecycleObservableActivity::class.java).setup().get()
        val fragment = DeveloperInformationFragment()
        // commitNow attaches the fragment before returning. Idling the main looper then runs any
        // work the fragment posted, so requireView and the text checks see the bound screen.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment.requireView()
    }

    /**
     * Reads the text of a TextView found in this tree as a String. It throws when no view with
     * that id exists.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsVersionFlavorTextsAndTranslatedLabels() {
        // Set before launch so the toolbar and the publisher label are bound from these values.
        ExApplication.appComponent().translator.setTranslations(mapOf(
            "sg.ui.settings.developer_details" to "Developer details", "sg.ui.about.publisher.label" to "Publisher"))
        val (_, view) = launch()
        assertEquals("Developer details", view.findViewById<TopComponentToolbar>(R.id.settings_toolbar).title)
        // The expected version line is a fixed literal, so it has to change whenever the build's
        // version values change.
        assertEquals("11.2.5 (9dafed0) 1713275025", view.text(ViewIds.textVersion))
        assertEquals("Publisher", view.text(ViewIds.textPublisher))
        // The three content texts are compared with the flavor constants rather than literals, so
        // these checks hold for any flavor.
        val flavor = ExApplication.appComponent().flavorConstants
        assertEquals(flavor.editorContent, view.text(ViewIds.textPublisherContent))
        assertEquals(flavor.headOfficeContent, view.text(ViewIds.textHeadOfficeContent))
        assertEquals(flavor.hspContent, view.text(ViewIds.textServiceProviderContent))
        // Play Services are not available under Robolectric, so their text stays shown.
        assertEquals(View.VISIBLE, view.findViewById<View>(ViewIds.textPlayServices).visibility)
    }

    @Test
    fun environmentRowShowsTheServiceUrlOfEachAuthentication() {
        // Each call launches a fresh fragment, so it reflects the preferences at that moment. It
        // asserts that the label and its content share one visibility, and returns the content
        // text only when they are shown, else null.
        fun envRow(): String? = launch().second.let { view ->
            val label = view.findViewById<View>(ViewIds.textEnvironment)
            assertEquals(label.visibility, view.findViewById<View>(ViewIds.textEnvironmentContent).visibility)
            if (label.visibility == View.VISIBLE) view.text(ViewIds.textEnvironmentContent) else null
        }
        // The two URLs differ, so the row's text tells which one the chosen authentication picked.
        prefs.setEndpoint("https://tvapi.test/")
        prefs.setBaseUrl("https://sapi.test/")
        prefs.setAuthentication(AuthenticationApi.SAPI)
        // A chosen environment (as Reset stores) is no SAPI session.
        prefs.setSessionEnvironment("production")
        assertNull(envRow())
        // The SAPI login pairs the device.
        ExApplication.appComponent().sessionHandler.fetchValidToken()
        // After the login, the SAPI row shows the base URL, not the endpoint.
        assertEquals("https://sapi.test/", envRow())
        // Switching to TVAPI alone, with no new login, makes the row show the endpoint instead.
        prefs.setAuthentication(AuthenticationApi.TVAPI)
        assertEquals("https://tvapi.test/", envRow())
    }

    @Test
    fun licencesOpensTheBundledPageInWebPageActivity() {
        val (activity, view) = launch()
        view.findViewById<View>(ViewIds.buttonLicenses).performClick()
        // nextStartedActivity takes the intent recorded by the click. It is null if nothing was
        // started, and the !! below then fails.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, intent.component!!.className)
        // The page activity is built from that same intent, so the intent's contents decide which
        // URL it loads.
        val page = Robolectric.buildActivity(WebPageActivity::class.java, intent).setup().get()
        // The WebView is expected as the first child of the content frame; the cast fails if the
        // page lays it out otherwise.
        val webView = page.findViewById<FrameLayout>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("file:///android_asset/licenses.html", shadowOf(webView).lastLoadedUrl)
        // Also opens the bundled asset and checks its text, so a missing file is not hidden behind
        // the URL check alone.
        assertTrue(page.assets.open("licenses.html").reader().readText().contains("licences"))
    }

    @Test
    fun fifthDeveloperTapOpensTheActionsDialogAndCountStartsOver() {
        val developer = launch().second.findViewById<View>(ViewIds.textDeveloper)
        // Worked count: the first two taps show no toast, and the third shows "Left 2".
        repeat(3) { developer.performClick() }
        assertEquals("Left 2", ShadowToast.getTextOfLatestToast())
        developer.performClick()
        assertEquals("Left 1", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // The fifth tap shows the dialog rather than a toast. The looper is idled before the
        // dialog is read.
        developer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById<View>(ViewIds.reset_button))
        // Only two toasts so far, from the third and fourth taps.
        assertEquals(2, ShadowToast.shownToastCount())

        // Three more taps add exactly one toast, as the first three did, so the count started over
        // after the dialog.
        repeat(3) { developer.performClick() }
        assertEquals(3, ShadowToast.shownToastCount())
    }
}
