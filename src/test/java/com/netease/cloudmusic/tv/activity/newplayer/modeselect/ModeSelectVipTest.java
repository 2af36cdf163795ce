/*
 * Checks that choosing a player mode above the signed-in listener's membership tier does not
 * switch the player page and starts the membership page instead. The test sets the emulated
 * network to Wi-Fi, opens the player route for one song and captures the player activity it
 * starts. It then opens the mode dialog, clicks the card by its title and drains started
 * activities until the membership page appears. The helpers each poll through waitFor, and the
 * array locals let the lambdas hand back a value they found.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect;

import static start.ProgramStart.waitFor;
import static start.ProgramStart.findText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerFragment;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.util.Collections;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/** Player looks, the membership rule: a mode above the listener's membership tier is not applied; its membership route opens instead. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ModeSelectVipTest {
  /**
   * Set inside the test and stopped after it, so each test run gets its own server.
   */
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  /** A mode of a higher membership tier than the signed-in listener's sends them to the membership page that sells it. */
  @Test
  public void modeAboveTheListenersTierOpensTheMembershipRoute() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    // The mode check needs a signed-in listener, whose tier the server gives.
    ProgramStart.login(server);
    FragmentActivity player = openPlayer("1001");
    View dialog = openModeDialog(player);
    // the catalogue listener holds the TV membership, not the top tier this mode needs
    clickCard(dialog, "Golden Hall");
    // the membership route: this TV's channel has the cashier page, opened on the tier the mode needs
    Intent[] cashier = new Intent[1];
    waitFor(() -> {
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      // Each poll pops one started intent, so a non-matching intent is dropped for good and only
      // the membership page's intent is kept.
      if (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith(".MemberRightActivity")) cashier[0] = next;
      return cashier[0] != null;
    });
    // A missing extra reads as 0 and fails, and the tab is accepted either as an int extra or
    // inside the intent's URI; the URI doubles as the failure message.
    assertTrue(cashier[0].toUri(0), cashier[0].getIntExtra("tab", 0) == 15 || cashier[0].toUri(0).contains("tab=15"));
    // The container still holds the disc page, so the chosen mode was not applied.
    assertTrue(currentPage(player) instanceof TvDiscPlayerFragment);
  }

  /**
   * Waits for the mode button to be shown, clicks it, then waits until the "select_mode" fragment
   * is a DialogFragment with a created view and returns that view.
   */
  private static View openModeDialog(FragmentActivity player) throws InterruptedException {
    View button = player.findViewById(R.id.pageMode);
    waitFor(() -> button != null && button.isShown());
    button.performClick();
    View[] view = new View[1];
    waitFor(() -> {
      Fragment f = player.getSupportFragmentManager().findFragmentByTag("select_mode");
      // The view is only captured once the fragment is a DialogFragment, because the && stops
      // early otherwise.
      return f instanceof DialogFragment && (view[0] = f.getView()) != null;
    });
    return view[0];
  }

  /**
   * The matched TextView may not be clickable itself, so this climbs to the nearest ancestor that
   * has a click listener, the card, and clicks that.
   */
  private static void clickCard(View dialog, String title) throws InterruptedException {
    TextView[] text = new TextView[1];
    waitFor(() -> (text[0] = findText(dialog, title)) != null);
    View card = text[0];
    while (!card.hasOnClickListeners()) card = (View) card.getParent();
    card.performClick();
  }

  /**
   * Gives the fragment in the PlayerFragment's playerFragmentContainer, or null while no
   * PlayerFragment is attached.
   */
  private static Fragment currentPage(FragmentActivity player) {
    for (Fragment f : player.getSupportFragmentManager().getFragments()) {
      if (f instanceof PlayerFragment) return f.getChildFragmentManager().findFragmentById(R.id.playerFragmentContainer);
    }
    return null;
  }

  /** Opens the player route as a song card does, and creates the screen the router starts. */
  private static FragmentActivity openPlayer(String songId) throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    // Marks the active network as connected Wi-Fi, and the capabilities below add Wi-Fi transport
    // and internet, so the app's network checks let the player load.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    UrlRedirector.Companion.openRoute(app, "player", Collections.singletonMap("RESOURCE_ID", songId));
    Intent[] started = new Intent[1];
    // All pending intents are drained on each poll, and the last PlayerActivityV2 intent wins.
    waitFor(() -> {
      Intent next;
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        if (next.getComponent() != null && next.getComponent().getClassName().equals(PlayerActivityV2.class.getName())) started[0] = next;
      }
      return started[0] != null;
    });
    // Robolectric records started activities without creating them, so the screen is built from
    // the captured intent, run through its lifecycle and made visible.
    FragmentActivity player = Robolectric.buildActivity(PlayerActivityV2.class, started[0]).setup().visible().get();
    assertNotNull(player);
    return player;
  }
}
