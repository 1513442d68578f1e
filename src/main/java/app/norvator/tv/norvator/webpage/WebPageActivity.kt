/*
 * Shows a URL in a full-screen WebView: start puts the URL in an intent extra, and onCreate loads
 * it.
 */
package app.norvator.tv.norvator.webpage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** Shows the web page (or bundled asset page) whose URL it is started with. */
class WebPageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        // Without a URL extra, the WebView stays blank.
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        private const val EXTRA_URL = "url"

        @JvmStatic
        fun start(context: Context, url: String) {
            val intent = Intent(context, WebPageActivity::class.java).putExtra(EXTRA_URL, url)
            // A context that is not an activity, such as the application, has no task to start
            // into, so the new activity needs its own task flag.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
