/*
 * Checks the download path end to end against a stub API server. The first test starts the server
 * and the program, fakes an active Wi-Fi network, and broadcasts DOWNLOAD_PLAY for two songs. It
 * then polls the music folder and the download state through waitFor, and compares the written
 * file byte for byte with what the server serves. The second test needs no server: it seeds the
 * download database directly and checks that loadPendingTasks rebuilds the identifier from the
 * stored row. The server field is shared with the @After method, which stops it after each test.
 */
package com.netease.cloudmusic.module.transfer.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.MusicInfoState;
import com.netease.cloudmusic.relay.api.MusicRepository;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/**
 * Download: a song the player hands over for download (the DOWNLOAD_PLAY broadcast the start registers)
 * is written to storage; a member song the listener has no right to is refused and nothing is written.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
  /**
   * Set only by the first test; the second test leaves it null, and stopServer passes it on either
   * way.
   */
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void aFreeSongIsWrittenAMemberSongIsRefused() throws Exception {
    // No port is hard-coded here: the stub URL further down is built from server.port().
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    // the TV is on Wi-Fi (downloads wait for Wi-Fi by default); the app's own permission is granted to it
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    // Mobile is registered as disconnected and Wi-Fi as both its own type and the active network,
    // so a per-type lookup and an active-network lookup both see Wi-Fi only.
    network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    network.setActiveNetworkInfo(wifi);
    shadowOf(app).grantPermissions("com.netease.cloudmusic.permission.DATA_PACKAGE");

    MusicInfo free = MusicRepository.getInstance().getMusicInfo(1001);
    app.sendBroadcast(new Intent("com.netease.cloudmusic.action.DOWNLOAD_PLAY").putExtra("music", free));
    // songFiles matches by substring of the file name, so any extension or suffix the writer adds
    // still counts.
    File music = new File(AppPaths.musicDir);
    waitFor(() -> songFiles(music, "Morning Light").length == 1);
    byte[] tone;
    // The expected bytes come from the same stub media URL the app downloads from, so the check
    // holds whatever the tone's content is.
    try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/stub/media/song/1001.wav").openStream()) {
      tone = in.readAllBytes();
    }
    assertArrayEquals(tone, Files.readAllBytes(songFiles(music, "Morning Light")[0].toPath()));

    // Window Seat is a member song; the listener is signed out
    MusicInfo member = MusicRepository.getInstance().getMusicInfo(1003);
    app.sendBroadcast(new Intent("com.netease.cloudmusic.action.DOWNLOAD_PLAY").putExtra("music", member));
    // Only the state is polled; the file check that follows runs once the state for identifier (1,
    // 1003) reports file state 3.
    waitFor(() -> state(1003).getFileState() == 3);
    assertEquals(0, songFiles(music, "Window Seat").length);
  }

  @Test
  public void aPendingMvIsLoadedWithItsOwnId() {
    // an MV download left waiting from the last run
    SQLiteDatabase db = DownloadDao.getInstance().getDatabase();
    // The mv row and the download_mv row share _id 5001; the test expects that id to come back in
    // the identifier.
    db.execSQL("INSERT INTO mv (_id, name) VALUES (5001, 'Live at Noon')");
    db.execSQL("INSERT INTO download_mv (_id, bitrate, file_size, time, state, file_name, fail_reason) "
        + "VALUES (5001, 720, 0, 1, 3, 'Live at Noon.mp4', 0)");
    ArrayList<DownloadIdentifier> mvs = new ArrayList<>();
    // Pending jobs of other types that may already sit in the database are filtered out by keeping
    // only type 3.
    for (DownloadJob job : DownloadDao.getInstance().loadPendingTasks()) {
      if (job.getIdentifier().type == 3) mvs.add(job.getIdentifier());
    }
    assertEquals(1, mvs.size());
    assertEquals(new DownloadIdentifier(3, 5001), mvs.get(0));
  }

  private static File[] songFiles(File dir, String name) {
    File[] files = dir.listFiles((d, n) -> n.contains(name));
    // File.listFiles returns null when the folder does not exist yet, which becomes an empty array
    // so callers can test length.
    return files == null ? new File[0] : files;
  }

  private static MusicInfoState state(long id) {
    // Builds the identifier with type 1 and passes null as the second argument.
    return DownloadManager.getInstance().getMusicInfoState(new DownloadIdentifier(1, id), null);
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // At most 60 rounds, each advancing the main looper 500 ms of virtual time and sleeping 100 ms
    // real time, so up to 30 virtual seconds. The final assert turns a timeout into a test
    // failure.
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
