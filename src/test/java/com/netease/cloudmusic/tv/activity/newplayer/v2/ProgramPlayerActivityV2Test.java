package com.netease.cloudmusic.tv.activity.newplayer.v2;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.facebook.drawee.view.DraweeView;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.podcast.detail.PodcastDetailActivity;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.util.Collections;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import start.ProgramStart;

/** A podcast's program plays: OK on a podcast's page opens the program player, which shows the program (its name, podcast and cover) and plays the podcast's programs. */
@RunWith(RobolectricTestRunner.class)
public class ProgramPlayerActivityV2Test {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void okOnAPodcastPlaysItsProgram() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    onWifi(app);
    // as a podcast card opens it
    UrlRedirector.Companion.openRoute(app, "TvPodcastDetailActivity", Collections.singletonMap("PODCAST_ID", "501"));
    Activity page = Robolectric.buildActivity(PodcastDetailActivity.class, opened(PodcastDetailActivity.class)).setup().visible().get();
    waitFor(() -> findText(page.getWindow().getDecorView(), "Writing Morning Light") != null);

    // OK on the page's play button, where the focus starts
    page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
    page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    Activity player = Robolectric.buildActivity(ProgramPlayerActivityV2.class, opened(ProgramPlayerActivityV2.class)).setup().visible().get();
    // the program page fills the player's page container with the program: its name, its podcast's name and its cover;
    // and the program plays on
    ViewGroup pageContainer = player.findViewById(R.id.a__);
    waitFor(() -> pageContainer.isShown() && pageContainer.getChildCount() == 1);
    waitFor(() -> findText(pageContainer, "Writing Morning Light") != null && findText(pageContainer, "Songs Behind the Songs") != null
        && ((DraweeView<?>) player.findViewById(R.id.m8)).hasController());
    waitFor(() -> PlayService.isPlayingProgram() && PlayService.getPlayingProgram().getRadioId() == 501 && PlayService.getCurrentTime() >= 3000);
    assertFalse(ShadowToast.showedToast("请求的内容不存在"));
  }

  /** The activity of that class that the app started last, as the system would start it. */
  static Intent opened(Class<?> activity) throws InterruptedException {
    Intent[] found = new Intent[1];
    waitFor(() -> {
      Intent next;
      while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
        if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) found[0] = next;
      }
      return found[0] != null;
    });
    return found[0];
  }

  /** The TV is on Wi-Fi: the player streams on Wi-Fi, and on mobile data only when allowed. */
  static void onWifi(Application app) {
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
  }
}
