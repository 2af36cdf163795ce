package com.netease.cloudmusic.tv.activity.newplayer.v2;

import static start.ProgramStart.waitFor;
import static start.ProgramStart.findText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.activity.newplayer.NewTvPlayerListDialog;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.util.Collections;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RobolectricTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/** Play a song: the player route with a song id plays it in the play service and shows it on the player screen; MENU shows the play queue. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityV2Test {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void playerRoutePlaysTheSong() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Activity player = openPlayer("1001");
    waitFor(() -> findText(player.getWindow().getDecorView(), "Morning Light") != null);
    // the play service plays it: its clock runs on
    waitFor(() -> PlayService.getPlayingId() == 1001 && PlayService.getCurrentTime() >= 3000);

    // the remote's MENU key shows the play queue over the player: its song and their count
    player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    waitFor(() -> queue(player) != null && findText(queue(player), "Morning Light") != null && findText(queue(player), "(1)") != null);
  }

  /** The play queue's window, once its dialog shows. */
  private static View queue(Activity player) {
    for (Fragment f : ((FragmentActivity) player).getSupportFragmentManager().getFragments()) {
      if (f instanceof NewTvPlayerListDialog && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
        return ((DialogFragment) f).getDialog().getWindow().getDecorView();
      }
    }
    return null;
  }

  /** Opens the player route as a voice command or a song card does, and creates the screen the router starts. */
  private static Activity openPlayer(String songId) throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    // the TV is on Wi-Fi: the player streams on Wi-Fi, Ethernet or Bluetooth, and on mobile data only when allowed
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    UrlRedirector.Companion.openRoute(app, "player", Collections.singletonMap("RESOURCE_ID", songId));
    Intent[] started = new Intent[1];
    waitFor(() -> {
      Intent next;
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        if (next.getComponent() != null && next.getComponent().getClassName().equals(PlayerActivityV2.class.getName())) started[0] = next;
      }
      return started[0] != null;
    });
    return Robolectric.buildActivity(PlayerActivityV2.class, started[0]).setup().visible().get();
  }
}
