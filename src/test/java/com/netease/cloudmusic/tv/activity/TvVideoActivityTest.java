package com.netease.cloudmusic.tv.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.cloudmusic.router.KRouter;
import com.netease.cloudmusic.router.RouterPath;
import com.netease.cloudmusic.router.RouterUris;
import com.netease.cloudmusic.tv.R;

import java.util.List;

import apiserver.ApiServer;
import com.sankuai.waimai.router.core.UriRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;
import start.TvVideoHost;

/** MV playback: the video route fetches the MV's address and plays it: its title, running time and progress show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = TvVideoHost.Surfaces.class)
public class TvVideoActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void videoRoutePlaysTheMv() throws Exception {
    TvVideoHost.install();
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    onWifi(app);
    // as the player's MV key opens the playing song's MV
    KRouter.INSTANCE.route(new UriRequest(app, RouterUris.buildUri(List.of(RouterPath.VideoActivity)))
        .putExtra("VIDEO_ID", "601").putExtra("VIDEO_TYPE", 3).putExtra("VIDEO_CHANNEL_ID", ""));
    TvVideoActivity page = Robolectric.buildActivity(TvVideoActivity.class, opened(TvVideoActivity.class)).setup().visible().get();
    View root = page.getWindow().getDecorView();
    // the first frame takes the loading spinner away; the video plays on
    waitFor(() -> !page.findViewById(R.id.loadingState).isShown() && seconds(page) >= 2);
    // a key shows the controls: the MV's title, its length and the running time
    page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
    page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
    waitFor(() -> findText(root, "MorningLight(OfficialVideo) - LinaPark") != null && findText(root, "00:20") != null);
    int shown = seconds(page);
    waitFor(() -> page.findViewById(R.id.currentTime).isShown() && seconds(page) >= shown + 2);
    assertTrue(page.findViewById(R.id.playSeekBar).isShown());
  }

  /** The running time the page shows, in seconds. */
  static int seconds(TvVideoActivity page) {
    String[] t = ((TextView) page.findViewById(R.id.currentTime)).getText().toString().split(":");
    return t.length == 2 ? Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]) : -1;
  }

  /** The TV is on Wi-Fi. */
  static void onWifi(Application app) {
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
  }

  /** The activity of that class that the app started last, as the system would start it. */
  private static Intent opened(Class<?> activity) {
    shadowOf(Looper.getMainLooper()).idle();
    Intent next, found = null;
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) found = next;
    }
    assertNotNull("the route opens " + activity.getSimpleName(), found);
    return found;
  }
}
