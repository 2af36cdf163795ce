package com.netease.cloudmusic.tv.activity.newplayer;

import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.waitFor;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.netease.cloudmusic.database.CloudMusicDbHelper;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.util.Map;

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

/** Similar FM on a TV updated from the app version before (database version 35): the songs fetched but not yet played are kept. */
@RunWith(RobolectricTestRunner.class)
public class FmUnplayedSongsUpgradeTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void anUpdatedInstallKeepsTheFmSongsNotYetPlayed() throws Exception {
    // the database as the version before left it: version 35, without the FM tables
    CloudMusicDbHelper helper = CloudMusicDbHelper.getInstance();
    SQLiteDatabase db = helper.getDatabase();
    db.execSQL("DROP TABLE IF EXISTS fm_playerlist_type");
    db.execSQL("DROP TABLE IF EXISTS fm_unplayed_songs");
    db.setVersion(35);
    helper.close();

    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    onWifi(app);
    UrlRedirector.Companion.openRoute(app, "play/similarfm", Map.of("sourceId", "1001", "sourceType", "song", "sourceName", "Morning Light"));
    Intent[] started = new Intent[1];
    waitFor(() -> {
      Intent next;
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        if (next.getComponent() != null && next.getComponent().getClassName().equals(NewTvFMLikePlayerActivity.class.getName())) started[0] = next;
      }
      return started[0] != null;
    });
    Robolectric.buildActivity(NewTvFMLikePlayerActivity.class, started[0]).setup().visible().get();
    waitFor(() -> PlayService.getPlayType() == 16 && PlayService.getPlayingId() > 0);
    // the songs the FM fetched are stored as not yet played, for the next fetch to leave out
    waitFor(() -> unplayedSongs() > 0);
  }

  /** The TV is on Wi-Fi: the player streams on mobile data only when allowed. */
  private static void onWifi(Application app) {
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
  }

  private static int unplayedSongs() {
    try (Cursor c = CloudMusicDbHelper.getInstance().getDatabase().rawQuery("SELECT COUNT(*) FROM fm_unplayed_songs", null)) {
      return c.moveToNext() ? c.getInt(0) : 0;
    }
  }
}
