/*
 * Checks preference observation on the app preferences. `observePreferenceChange` flows are
 * checked for their first value, for one emission per change in write order, and for their
 * listener count. `listenerCount` reads the SharedPreferences' private `mListeners` map by
 * reflection. It shows that collecting adds exactly one listener and that cancelling removes it.
 * Values pass through an unlimited Channel so the collector never waits on the test, and `next`
 * gives up after 5 s.
 */
package app.prefs

import android.content.SharedPreferences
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

        // Collection starts by emitting the current value.
        assertEquals(false, next())
        prefs.setAreMembersEnabled(true)
        assertEquals(true, next())
        prefs.setShowWeblateKeywords(true)
        // The unrelated write before this must not produce a value, or `next` would read true
        // here.
        prefs.setAreMembersEnabled(false)
        assertEquals(false, next())
        // Exactly one listener was added while collecting.
        assertEquals(before + 1, listenerCount())

        job.cancelAndJoin()
        assertEquals(before, listenerCount())
    }

    @Test
    fun changesAreSentInTheOrderOfTheWritesWhenAReadIsSlow() = runBlocking {
        val values = Channel<Boolean>(Channel.UNLIMITED)
        val job = launch {
            // Reads of false sleep 300 ms, so the read for the false write is still running when
            // the true write lands 100 ms later.
            prefs.observePreferenceChange { getAreMembersEnabledValue().also { if (!it) Thread.sleep(300) } }
                .collect { values.send(it) }
        }
        suspend fun next() = withTimeout(5_000) { values.receive() }

        assertEquals(false, next())
        prefs.setAreMembersEnabled(true)
        assertEquals(true, next())
        prefs.setAreMembersEnabled(false)
        Thread.sleep(100)
        prefs.setAreMembersEnabled(true)
        // Both values arrive, in the order of the writes, despite the slow first read.
        assertEquals(listOf(false, true), listOf(next(), next()))
        job.cancelAndJoin()
    }

    @Test
    fun registeredListenerHearsWritesUntilUnregistered() {
        val keys = mutableListOf<String?>()
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> keys += key }
        prefs.registerListener(listener)
        prefs.setAreMembersEnabled(true)
        prefs.unregisterListener(listener)
        prefs.setAreMembersEnabled(false)
        // Only the write made before unregistering reaches the listener.
        assertEquals(1, keys.size)
    }
}
