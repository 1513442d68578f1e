package members

import app.prefs.AppPreferences
import kotlinx.coroutines.flow.Flow

/** Whether the members feature is on, now and on each change. */
class AreMembersEnabledUseCase(private val sharedPrefs: AppPreferences) {
    operator fun invoke(): Flow<Boolean> = sharedPrefs.observePreferenceChange { getAreMembersEnabledValue() }
}
