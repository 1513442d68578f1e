/*
 * Checks the request built by the component's `mediaParametersFactory`. Player info names
 * ExoPlayer with the library's version and fixed capabilities, and the network type follows the
 * active connection. Each call reads the connection anew.
 */
package app.shared

import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.player.PlayerCapabilities
import app.norvator.tv.norvator.model.player.PlayerInfo
import com.google.android.exoplayer2.ExoPlayerLibraryInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class PlayerMediaParametersFactoryTest {

    @Test
    fun requestDescribesThePlayerAndTheCurrentConnection() {
        val component = ExApplication.appComponent()
        val connectivity = shadowOf(component.connectivityManager)
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val request = component.mediaParametersFactory.getMediaParametersRequest()
        // Positional values the request is expected to carry.
        val capabilities = PlayerCapabilities(listOf("mp4", "ts"), true, emptyList(), true, true, true, true)
        assertEquals(PlayerInfo("ExoPlayer", ExoPlayerLibraryInfo.VERSION, capabilities), request.playerInfo)
        assertEquals(ConnectionType.WIFI, request.networkType)

        connectivity.setActiveNetworkInfo(null)
        // A fresh request after the change reports NONE when there is no active network.
        assertEquals(ConnectionType.NONE, component.mediaParametersFactory.getMediaParametersRequest().networkType)
    }
}
