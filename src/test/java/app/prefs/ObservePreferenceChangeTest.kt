package app.prefs

import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import members.AreMembersEnabledUseCase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObservePreferenceChangeTest {

    private val prefs get() = ExApplication.appComponent().appPreferences

    private fun listenerCount() = prefs.preferences.let { sp ->
        (sp.javaClass.getDeclaredField("mListeners").apply { isAccessible = true }.get(sp) as Map<*, *>).size
    }

    @Test
    fun emitsFirstValueThenEachChangeOnceAndStopsWhenClosed() = runBlocking {
        val before = listenerCount()
        val values = Channel<Boolean>(Channel.UNLIMITED)
        val job = launch { AreMembersEnabledUseCase(prefs)().collect { values.send(it) } }
        suspend fun next() = withTimeout(5_000) { values.receive() }

        assertEquals(false, next())
        prefs.setAreMembersEnabled(true)
        assertEquals(true, next())
        prefs.setShowWeblateKeywords(true)
        prefs.setAreMembersEnabled(false)
        assertEquals(false, next())
        assertEquals(before + 1, listenerCount())

        job.cancelAndJoin()
        assertEquals(before, listenerCount())
    }
}
