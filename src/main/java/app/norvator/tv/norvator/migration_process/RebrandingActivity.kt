/*
 * Hosts the rebranding migration. The static start method puts the phase's type string into the
 * intent, and onCreate turns it back into a MigrationPhase with findByType and shows a
 * MigrationWelcomeFragment set to that phase. setLoading shows or hides the layout's loading view.
 */
package app.norvator.tv.norvator.migration_process

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import nl.streamgroup.skylinksk.R

/** Hosts the migration: the welcome screen for the phase it is opened with, then the steps. */
class RebrandingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rebranding_activity_layout)
        // When the activity is recreated, the fragment manager restores the fragment it was
        // showing, so the welcome fragment is added only on a fresh start. Without this check, a
        // rotation would send the migration back to its welcome screen.
        if (savedInstanceState == null) {
            val phase = MigrationPhase.findByType(intent.getStringExtra(EXTRA_PHASE))
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, MigrationWelcomeFragment().apply { setRebrandPhase(phase) })
                .commit()
        }
    }

    fun setLoading(loading: Boolean) {
        findViewById<View>(R.id.loading).visibility = if (loading) View.VISIBLE else View.GONE
    }

    companion object {
        private const val EXTRA_PHASE = "RebrandingActivity.phase"

        fun start(context: Context, phase: MigrationPhase) {
            context.startActivity(Intent(context, RebrandingActivity::class.java).putExtra(EXTRA_PHASE, phase.type))
        }
    }
}
