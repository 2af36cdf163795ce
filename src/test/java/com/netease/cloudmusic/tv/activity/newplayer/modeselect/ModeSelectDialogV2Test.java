/*
 * Checks the player's mode dialog end to end. `openPlayer` fakes Wi-Fi, opens the player route for
 * a song and builds the started `PlayerActivityV2`. `openModeDialog` clicks the mode button and
 * returns the view of the `select_mode` fragment. The test waits for a server group and mode to be
 * listed, then sets the shared download progress for package 7101 directly. It clicks the
 * Starfield card through `clickCard` and waits until `currentPage` reports a
 * `TvDiscVideoPlayerFragment` and the dialog has gone.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect;

import static start.ProgramStart.waitFor;
import static start.ProgramStart.findText;
import static org.junit.Assert.assertNotNull;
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
import androidx.lifecycle.LifeLiveData;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscVideoPlayerFragment;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerFragment;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.util.Collections;

import apiserver.ApiServer;
import app.material.cache.MaterialManager;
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

/** Player looks: the player's mode button opens the mode dialog with the server's modes; a mode changes the player's look. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ModeSelectDialogV2Test {
  /**
   * Set by the test and passed to `ProgramStart.stop` after it.
   */
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void freeModeChangesThePlayersLook() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    // Song 1001 is opened so the player has something playing when the mode dialog opens.
    FragmentActivity player = openPlayer("1001");
    View dialog = openModeDialog(player);
    // the server's groups and modes, beside the built-in pages
    waitFor(() -> findText(dialog, "Themes") != null && findText(dialog, "Neon Grid") != null);
    // a first download of Starfield's package fails, a retry on the same card completes: the card shows its title again
    LifeLiveData<Float> progress = MaterialManager.INSTANCE.getProgress("7101");
    // Sets values straight on the shared progress object, with no real download, so only the
    // card's reaction is tested. The order matters: the last value set is the one the card is left
    // with.
    progress.setValue(-1f);
    progress.setValue(0.5f);
    progress.setValue(1f);
    // No `waitFor` here, so the title must already be back when the last `setValue` returns.
    assertNotNull(findText(dialog, "Starfield"));
    // The card is clicked only after the progress has reached its final value.
    clickCard(dialog, "Starfield");
    // the mode's package is fetched, then the player shows the mode's look and the dialog closes
    waitFor(() -> currentPage(player) instanceof TvDiscVideoPlayerFragment
        && player.getSupportFragmentManager().findFragmentByTag("select_mode") == null);
  }

  private static View openModeDialog(FragmentActivity player) throws InterruptedException {
    View button = player.findViewById(R.id.pageMode);
    // The null check covers a layout that lacks the button, which would otherwise fail with a null
    // pointer inside the lambda on each poll.
    waitFor(() -> button != null && button.isShown());
    button.performClick();
    View[] view = new View[1];
    // Waits for both the fragment and its view, since a `DialogFragment` is added before its view
    // exists.
    waitFor(() -> {
      Fragment f = player.getSupportFragmentManager().findFragmentByTag("select_mode");
      return f instanceof DialogFragment && (view[0] = f.getView()) != null;
    });
    return view[0];
  }

  /**
   * Waits for the title to appear, then climbs from the text to the nearest ancestor with a click
   * listener and clicks that. A title that is itself clickable is clicked directly.
   */
  private static void clickCard(View dialog, String title) throws InterruptedException {
    TextView[] text = new TextView[1];
    waitFor(() -> (text[0] = findText(dialog, title)) != null);
    View card = text[0];
    while (!card.hasOnClickListeners()) card = (View) card.getParent();
    card.performClick();
  }

  /**
   * Returns the fragment inside the first `PlayerFragment`'s `playerFragmentContainer`, or null
   * when no `PlayerFragment` is attached or the container is empty.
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
    // Sets both the legacy `NetworkInfo` and the `NetworkCapabilities`, so any connectivity check
    // sees Wi-Fi with internet access.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    // Opens the route the way a song card does, with the single id as `RESOURCE_ID`.
    UrlRedirector.Companion.openRoute(app, "player", Collections.singletonMap("RESOURCE_ID", songId));
    Intent[] started = new Intent[1];
    waitFor(() -> {
      Intent next;
      // Drains every started intent, keeping the last one for `PlayerActivityV2`.
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        if (next.getComponent() != null && next.getComponent().getClassName().equals(PlayerActivityV2.class.getName())) started[0] = next;
      }
      return started[0] != null;
    });
    // `setup().visible()` runs the activity through resume and attaches its window, so its views
    // can become shown.
    FragmentActivity player = Robolectric.buildActivity(PlayerActivityV2.class, started[0]).setup().visible().get();
    assertNotNull(player);
    return player;
  }
}
