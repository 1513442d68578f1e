/*
 * Stores a migration step and a rebrand phase in a fragment's argument bundle as their type
 * strings, and reads them back through each enum's findByType lookup. The getters return null when
 * the fragment has no arguments.
 */
package app.norvator.tv.norvator.migration_process

import android.os.Bundle
import androidx.fragment.app.Fragment

private const val ARG_MIGRATION_STEP = "migration_step"
private const val ARG_REBRAND_PHASE = "rebrand_phase"

fun Fragment.getMigrationStep(): MigrationStep? {
    return arguments?.let { MigrationStep.findByType(it.getString(ARG_MIGRATION_STEP)) }
}

fun Fragment.getRebrandPhase(): MigrationPhase? {
    return arguments?.let { MigrationPhase.findByType(it.getString(ARG_REBRAND_PHASE)) }
}

fun Fragment.setMigrationStep(step: MigrationStep?) {
    // A null value writes nothing, so any earlier value stays in the bundle.
    arguments = (arguments ?: Bundle()).apply {
        step?.let { putString(ARG_MIGRATION_STEP, it.type) }
    }
}

fun Fragment.setRebrandPhase(phase: MigrationPhase?) {
    arguments = (arguments ?: Bundle()).apply {
        phase?.let { putString(ARG_REBRAND_PHASE, it.type) }
    }
}
