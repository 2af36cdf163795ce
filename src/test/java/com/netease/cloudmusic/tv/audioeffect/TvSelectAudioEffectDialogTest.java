/*
 * Drives the player's audio-effect flow from start to end. openPlayer fakes a Wi-Fi network, opens
 * the player route by song id and builds the player activity from the intent the router started.
 * The test then waits for the jing_yun_off_btn button, clicks it, and polls the fragment tagged
 * select_audio_effect until its view shows all four effect names. waitFor and findText are
 * imported from ProgramStart.
 */
package com.netease.cloudmusic.tv.audioeffect;

import static start.ProgramStart.waitFor;
import static start.ProgramStart.findText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2;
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

/** Audio effects: the player's effect button opens the effect dialog, which lists the promoted effects and all the others. */
@RunWith(RobolectricTestRunner.class)
public class TvSelectAudioEffectDialogTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void effectButtonListsTheEffects() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    FragmentActivity player = openPlayer("1001");
    View button = player.findViewById(R.id.jing_yun_off_btn);
    // isShown is true only when the view and every ancestor are visible, so this waits until the
    // player has revealed the button.
    waitFor(() -> button.isShown());
    button.performClick();
    // The dialog fragment and its view exist only after the click is processed on the main looper,
    // so both may be null in early rounds; the lambda treats that as not ready yet.
    waitFor(() -> {
      Fragment dialog = player.getSupportFragmentManager().findFragmentByTag("select_audio_effect");
      View v = dialog == null ? null : dialog.getView();
      return v != null && findText(v, "Concert Hall") != null && findText(v, "Deep Bass") != null
          && findText(v, "Clear Voice") != null && findText(v, "Vinyl Warmth") != null;
    });
  }

  /** Opens the player route as a song card does, and creates the screen the router starts. */
  private static FragmentActivity openPlayer(String songId) throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    // the TV is on Wi-Fi: without a network the effect button only shows a toast
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    // Both the legacy NetworkInfo and the active network's NetworkCapabilities are set, so either
    // kind of connectivity check sees a connected Wi-Fi link with internet access.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    UrlRedirector.Companion.openRoute(app, "player", Collections.singletonMap("RESOURCE_ID", songId));
    // A one-element array lets the lambda store the intent it finds, since the locals it captures
    // must be effectively final.
    Intent[] started = new Intent[1];
    waitFor(() -> {
      Intent next;
      // Drains every started activity and keeps the last one that targets PlayerActivityV2; all
      // other intents are skipped.
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        if (next.getComponent() != null && next.getComponent().getClassName().equals(PlayerActivityV2.class.getName())) started[0] = next;
      }
      return started[0] != null;
    });
    // Builds the player from the router's own intent, so the activity receives whatever extras the
    // router put in it.
    return Robolectric.buildActivity(PlayerActivityV2.class, started[0]).setup().visible().get();
  }
}
