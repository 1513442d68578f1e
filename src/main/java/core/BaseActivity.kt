package core

import androidx.appcompat.app.AppCompatActivity
import app.norvator.tv.norvator.ExApplication
import cache.CacheCleaner

/** The app's base activity. */
abstract class BaseActivity : AppCompatActivity() {

    /** The common setup a screen runs after super.onCreate; the base has nothing to set up. */
    open fun setupBase() = Unit

    /** Rebuilds the options menu, where the cast button shows the cast state. */
    fun updateCastView() = invalidateOptionsMenu()

    /** Up goes back, as on the SMS login screens. */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun getCacheCleaner(): CacheCleaner = ExApplication.appComponent().cacheCleaner
}
