package com.netease.cloudmusic.tv.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.utils.PlayerManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import kotlinx.coroutines.GlobalScope;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/** A song list played from a chosen song (jobs 3 and 26, as continue play starts it): the queue, the player screen's song and the audio source stay on that song. */
@RunWith(RobolectricTestRunner.class)
public class PlayResourceTaskTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void listPlayedFromItsSecondSongPlaysAndReportsThatSong() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);

    new PlayResourceTask(PlayResourceTask.ResourceType.MUSIC_LIST, Arrays.asList(1003L, 1005L, 1007L), 1005L, null,
        new PlayExtraInfo(), "order", app, GlobalScope.INSTANCE, new PlayResourceTask.ExtraParam()).startPlay();
    // the song has started and its clock runs: the player has taken it up and told the screen
    waitFor(() -> PlayService.sPlayService != null && PlayService.sPlayService.getPlayBackDataSource() != null
        && PlayService.getCurrentTime() >= 3000);
    assertEquals(1005L, PlayService.sPlayService.getPlayBackDataSource().getBizMusicMeta().getId());
    assertEquals(1005L, PlayService.getPlayingId());
    assertEquals(1005L, PlayerManager.getInstance().getCurrentMusicInfo().getId());
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
