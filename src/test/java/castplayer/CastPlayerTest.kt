/*
 * Tests ExampleCastPlayer against the app component's FakeTvBackend under Robolectric;
 * ExampleCastPlayer is a CastPlayer whose device members only record what they are given. Each
 * test fills the backend or the player's fields, calls one player method, and checks what it
 * returns, emits or stores. backgroundScope is used where the player keeps a loop running, because
 * that scope is cancelled when the test ends.
 */
package castplayer

import api.FakeTvBackend
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.StreamType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transactions.TransactionManager

@RunWith(RobolectricTestRunner::class)
class CastPlayerTest {

    /**
     * This is a getter, so each use reads the component again; the cast fails if the app is built
     * with another TvApi.
     */
    private val backend get() = ExApplication.appComponent().tvApi as FakeTvBackend

    private fun player(scope: CoroutineScope) = ExampleCastPlayer(scope, TransactionManager(backend))

    @Test
    fun fetchCastAssetResolvesSeriesEpisodesAndChannelsNowProgramme() = runTest {
        val series = ShortAsset("s1", "The Series")
        val episode = EpisodeAsset("e1", "Episode 1", "s1")
        val channel = ShortChannel("c1", "Channel")
        val now = System.currentTimeMillis()
        val programme = PastAsset("p1", "News", now - 60_000, "c1")
        listOf(series, episode, channel).forEach(backend::addAsset)
        // The programme runs from a minute ago to an hour ahead, so it is the channel's current
        // one; addProgram also puts it in the catalogue.
        backend.addProgram("c1", now - 60_000, now + 3_600_000, programme)
        val player = player(this)

        val vod = player.fetchCastAsset("e1", null, "list")!!
        assertSame(episode, vod.asset)
        assertSame(series, vod.series)
        // The player writes the series title into the episode object itself, so this check reads
        // the episode rather than vod.
        assertEquals("The Series", episode.seriesTitle)
        assertEquals(StreamType.VOD, vod.streamType)
        assertEquals("list", vod.playlistParam)

        val live = player.fetchCastAsset("c1", null, null)!!
        assertSame(programme, live.asset)
        assertSame(channel, live.channel)
        assertEquals(StreamType.LIVE_TV, live.streamType)

        // The fake backend throws for an unknown id, and fetchCastAsset is expected to return null
        // instead.
        assertNull(player.fetchCastAsset("missing", null, null))
    }

    @Test
    fun playAssetEmitsEvery700msUntilTheNextCallReplacesIt() = runTest {
        val player = player(backgroundScope)
        val emitted = mutableListOf<String>()
        backgroundScope.launch { player.playerAssetData.collect { emitted += it.asset.id } }
        runCurrent()
        player.playAsset(ShortAsset("a"), null, false, null, null, false, null, null, null)
        advanceTimeBy(1_500)
        player.playAsset(ShortAsset("b"), null, true, null, null, false, null, null, null)
        advanceTimeBy(1_500)
        // Two items per 1,500 ms fit ticks at 700 and 1,400 ms after each call, with none at 0. No
        // third "a" shows that the second call stopped the first loop.
        assertEquals(listOf("a", "a", "b", "b"), emitted)
    }

    @Test
    fun seekByAppliesTheDeltaToATimeShiftsElapsedTimeAndElseToTheProgress() = runTest {
        val player = player(backgroundScope).apply { lastProgress = 42_000 }
        val programme = PastAsset("p", startTime = System.currentTimeMillis() - 600_000)
        player.currentlyPlayingAsset = CastAsset(programme, null, null, StreamType.CATCHUP, null)
        player.seekBy(-10_000)
        // For catch-up the delta applies to lastProgress: 42,000 - 10,000 = 32,000. The stub's
        // seekToMillis stores that value here.
        assertEquals(32_000L, player.currentPositionMillis)
        player.currentlyPlayingAsset = CastAsset(programme, null, null, StreamType.LIVE_TV, null)
        player.seekBy(-10_000)
        // For live TV the delta applies to the time since the programme's start: about 600,000 -
        // 10,000 = 590,000, plus the few ms the test takes, hence the range.
        assertTrue(player.currentPositionMillis!! in 590_000L..599_999L)
    }
}
