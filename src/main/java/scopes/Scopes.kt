package scopes

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** The app-wide scope: lives as long as the app, a failed child does not cancel it. */
class AppScope : CoroutineScope by MainScope()

/** The scope of the lifecycle the view lives in. */
fun scopeOf(view: View): CoroutineScope =
    (ViewTreeLifecycleOwner.get(view) ?: view.context as? LifecycleOwner)?.lifecycleScope ?: MainScope()

fun CoroutineScope.launchJob(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)
