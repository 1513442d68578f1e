package app.norvator.tv.norvator.migration_process

import androidx.fragment.app.Fragment

/**
 * Maps the four listed steps to a new MigrationStepFragment that carries the step as an argument.
 * Any other step, or null, yields null.
 */
object MigrationStepFragmentFactory {
    fun createFragment(step: MigrationStep?): Fragment? {
        return when (step) {
            MigrationStep.INSTALL,
            MigrationStep.DEMO_INSTALL,
            MigrationStep.AUTHENTICATE,
            MigrationStep.DELETE -> MigrationStepFragment().apply { setMigrationStep(step) }

            else -> null
        }
    }
}
