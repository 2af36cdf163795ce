/*
 * Starts the app against the local API server, signs in and puts the TV on Wi-Fi. It then builds
 * the home page from a voice search link for "Window Seat" and checks that song id 1003 is what
 * starts playing. The server field lets the @After method stop it whatever the outcome.
 */
package com.netease.cloudmusic.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.netease.cloudmusic.service.PlayService;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/** Voice assistant: "play Window Seat" plays the song of that name, though album 301 is named Window Seat too. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchSongNameTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void theSongNamedPlaysFirst() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    ProgramStart.login(server); // Window Seat is a member song
    // Both the older NetworkInfo and the NetworkCapabilities views are set to a connected Wi-Fi
    // network with internet, so any network check the app makes sees the TV online.
    ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    // The voice link is handed straight to MainActivity rather than going through the redirect
    // screen.
    Robolectric.buildActivity(MainActivity.class,
        ProgramStart.open("voice://netease.audioplayer/search?keywords=Window%20Seat", MainActivity.class)).setup().visible();
    // The wait is for any non-zero id, not for 1003, so that if something else plays first,
    // assertEquals reports which id it was.
    ProgramStart.waitFor(() -> PlayService.getPlayingId() != 0);
    assertEquals(1003, PlayService.getPlayingId());
  }
}
