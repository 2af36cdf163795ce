/*
 * Tests the TV as a UPnP cast receiver. With the program started, the network set to Wi-Fi and the
 * home page built, a cybergarage ControlPoint acts as the phone and searches until it sees a
 * device whose type ends in :CloudMusicTV:1. It then posts a SOAP SetPlayList call to that
 * device's HTTP port. The reply must report success, and the player must then play the chosen id.
 */
package com.netease.cloudmusic.tv.dlna;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.activity.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/** Cast receiver: the home page's start-up work serves the play-list device; a phone's SetPlayList plays the chosen song. */
@RunWith(RobolectricTestRunner.class)
public class DlnaManagerTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void phonesPlayListPlaysOnTheTv() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    onWifi(app);
    Intent home = null;
    for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
      if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) home = next;
    }
    // The controller is not kept; only the building of the home page matters here, since the
    // device under test must be served once the page is up.
    Robolectric.buildActivity(MainActivity.class, home).setup().visible();

    // the phone finds the TV's device
    List<Device> found = new ArrayList<>();
    // Discovered devices collect in found through this listener and are removed from it when they
    // disappear.
    ControlPoint phone = new ControlPoint();
    phone.addDeviceChangeListener(new DeviceChangeListener() {
      @Override public void deviceAdded(Device d) { found.add(d); }
      @Override public void deviceRemoved(Device d) { found.remove(d); }
    });
    phone.start();
    // search is sent again every round, so a device that had not yet answered is picked up on a
    // later round.
    waitFor(() -> {
      phone.search();
      return found.stream().anyMatch(d -> d.getDeviceType().endsWith(":CloudMusicTV:1"));
    });
    // Uses the same filter as the wait, so get cannot find the stream empty here.
    Device tv = found.stream().filter(d -> d.getDeviceType().endsWith(":CloudMusicTV:1")).findFirst().get();

    // and sends it a play list, the second song chosen
    String reply = setPlayList(tv.getHTTPPort(), "{\"musicIds\":[1001,1002,1003],\"musicIndex\":1,\"seekPosition\":0}");
    // The reply serves as the failure message, so a SOAP fault shows up in the report.
    assertTrue(reply, reply.contains("<Result>success</Result>"));
    // musicIndex is zero-based: index 1 of ids 1001, 1002 and 1003 picks 1002, which the player
    // must end up playing.
    waitFor(() -> PlayService.getPlayingId() == 1002);
  }

  /** The phone's SOAP control request to the play-list service, as it goes over the LAN. */
  private static String setPlayList(int port, String playList) throws Exception {
    // The & is escaped before the <, so the & inside an inserted &lt; is not escaped again; for
    // example, a<b&c becomes a&lt;b&amp;c.
    String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
        + "<u:SetPlayList xmlns:u=\"urn:schemas-upnp-org:service:playList:1\"><PlayList>"
        + playList.replace("&", "&amp;").replace("<", "&lt;") + "</PlayList></u:SetPlayList></s:Body></s:Envelope>";
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/service/playList/control").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
    // SOAPACTION names the service type and the action, matching the u:SetPlayList element in the
    // body.
    c.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:playList:1#SetPlayList\"");
    c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
    try (InputStream in = c.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /**
   * Marks the active network as connected Wi-Fi with internet access in both the NetworkInfo and
   * the NetworkCapabilities views.
   */
  private static void onWifi(Application app) {
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
  }

  /**
   * Runs at most 100 rounds of 500 ms looper time and 100 ms real sleep, then the final assert
   * fails the test on timeout.
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
