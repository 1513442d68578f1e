/*
 * Wraps preference checks for the migration flow and hands deeplink launching to a use case. The
 * preferences, translator and flavor constants are public so fragments can read them directly.
 */
package app.norvator.tv.norvator.migration_process

import android.content.Context
import androidx.lifecycle.ViewModel
import deeplink.MigrationDeeplinkUseCase
import flavor.FlavorConstants
import app.prefs.AppPreferences
import translation.Translator

class MigrationViewModel(
	val sharedPrefs: AppPreferences,
	val translator: Translator,
	val flavorConstants: FlavorConstants,
	private val migrationDeeplinkUseCase: MigrationDeeplinkUseCase
) : ViewModel() {

	fun isMigrationDone(): Boolean {
		return sharedPrefs.getLoginMigrationFlag()
	}

	/**
	 * A stored deeplink that is null, empty or only whitespace counts as none.
	 */
	fun hasPendingDeeplink() = sharedPrefs.getDeepLink().isNullOrBlank().not()

	suspend fun launchMigrationDeeplink(context: Context) {
		migrationDeeplinkUseCase.execute(context)
	}
}
