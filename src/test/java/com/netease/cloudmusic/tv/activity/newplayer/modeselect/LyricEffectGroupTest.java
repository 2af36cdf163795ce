/*
 * Two tests. The first fakes Wi-Fi, opens the player route for song 1001, clicks the mode button,
 * and waits for the `select_mode` `DialogFragment` to have a view. It then polls until three
 * lyric-effect titles appear in that view. The second saves a `MaterialVO` carrying a corner mark
 * to a temporary file through `ObjectStore` and checks that the mark's text comes back after
 * loading. The `Config` qualifiers give every test a 960×540 dp landscape television screen at
 * xhdpi.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect;

import static org.junit.Assert.assertEquals;
import static start.ProgramStart.waitFor;
import static start.ProgramStart.findText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.aio.material.model.CornerMarkVO;
import com.netease.aio.material.model.MaterialVO;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.io.File;
import java.util.Collections;

import apiserver.ApiServer;
import app.material.datasource.ObjectStore;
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

/** Player looks: the mode dialog lists the lyric effects, the material service's group that the player's modes load. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LyricEffectGroupTest {
  /**
   * Only the first test assigns it; `stopServer` still runs after the storage test, when it is
   * still null.
   */
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void modeDialogListsTheMaterialServicesLyricEffects() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    // Fakes a connected Wi-Fi network through both the legacy and the capabilities API before the
    // player opens.
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    // a song card opens the player; its mode button opens the mode dialog
    UrlRedirector.Companion.openRoute(app, "player", Collections.singletonMap("RESOURCE_ID", "1001"));
    Intent[] started = new Intent[1];
    waitFor(() -> {
      // Drains every started intent and keeps the last one for `PlayerActivityV2`.
      for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
        if (next.getComponent() != null && next.getComponent().getClassName().equals(PlayerActivityV2.class.getName())) started[0] = next;
      }
      return started[0] != null;
    });
    // `visible()` attaches the window, so the mode button can report `isShown`.
    FragmentActivity player = Robolectric.buildActivity(PlayerActivityV2.class, started[0]).setup().visible().get();
    View button = player.findViewById(R.id.pageMode);
    waitFor(button::isShown);
    button.performClick();
    View[] dialog = new View[1];
    waitFor(() -> {
      // The dialog fragment is found by the tag `select_mode`. Assigning its view inside the check
      // hands it out for the text search that follows.
      Fragment f = player.getSupportFragmentManager().findFragmentByTag("select_mode");
      return f instanceof DialogFragment && (dialog[0] = f.getView()) != null;
    });
    // the material service's lyric-effect group (909002) beside the server's mode groups
    waitFor(() -> findText(dialog[0], "Karaoke Glow") != null && findText(dialog[0], "Starlight Lines") != null
        && findText(dialog[0], "Neon Grid") != null);
  }

  /** A material whose corner mark is set is stored and read back whole. */
  @Test
  public void materialWithCornerMarkIsStored() throws Exception {
    // Only the id, name and corner mark are set; every other constructor argument is null, so the
    // round trip has to cope with empty fields.
    MaterialVO material = new MaterialVO("909101", "Karaoke Glow", null, null, new CornerMarkVO("new", "NEW", null, null),
        null, null, null, null, null, null, null, null, null, null, null, null);
    // A fresh temporary file gives each run its own path to write to.
    String file = File.createTempFile("material", ".obj").getAbsolutePath();
    ObjectStore.INSTANCE.saveObject(material, file);
    // Reading `getText` through the loaded object checks that the nested `CornerMarkVO` survived
    // the round trip, not only the outer `MaterialVO`.
    assertEquals("NEW", ((MaterialVO) ObjectStore.INSTANCE.loadObject(file)).getCornerMark().getText());
  }
}
