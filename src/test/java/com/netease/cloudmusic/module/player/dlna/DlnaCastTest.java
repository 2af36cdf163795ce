/*
 * Runs the app against a local API server and plays song 1001 through the player route. It then
 * turns DLNA casting on and picks a UPnP `MediaRenderer` that the test hosts itself with the
 * `org.cybergarage` upnp classes. The `Renderer` records URI, metadata, transport state, position
 * and volume from each control action and publishes each state change through `LastChange`. The
 * test sends service messages and waits on those fields. The second test writes two files and asks
 * the local music proxy for them over a raw socket. `waitFor` advances the main looper and sleeps,
 * so network threads get time.
 */
package com.netease.cloudmusic.module.player.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.meta.virtual.DlnaDevice;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;
import com.netease.cloudmusic.utils.MusicProxyServer;
import com.netease.cloudmusic.video.utils.MusicProxyUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/** Cast-out: the play service hands the playing song to a DLNA renderer on the LAN and drives it from there. */
@RunWith(RobolectricTestRunner.class)
public class DlnaCastTest {
  private ApiServer server;
  private Renderer renderer;

  @After
  public void stop() {
    // `renderer` stays null in the proxy test, or when the cast setup fails before creating it.
    if (renderer != null) renderer.device.stop();
    ProgramStart.stop(server);
  }

  @Test
  public void castSongIsDrivenOnTheRendererUntilAnotherSenderTakesIt() throws Exception {
    castPlayingSongToRenderer();
    // The renderer got a URL ending in the stub media path for song 1001, with that song's title
    // in the DIDL metadata.
    assertTrue(renderer.uri, renderer.uri.endsWith("/stub/media/song/1001.wav"));
    assertTrue(renderer.metadata, renderer.metadata.contains("<dc:title>Morning Light</dc:title>"));
    // the renderer's PLAYING event echoes the app's own track: the cast stays, and the player's commands reach the renderer
    NeteaseMusicApplication app = NeteaseMusicApplication.getInstance();
    // a seek near the end: once the renderer's position reaches the song's length the next track is handed to it
    app.sendMessageToService(2, 60000, 0, null);
    // `loads` reaching 2 means a second `SetAVTransportURI` arrived, i.e. the next track was
    // handed over, and the app then started it.
    waitFor(() -> renderer.loads == 2 && "PLAYING".equals(renderer.state));
    // The wait after each message shows the effect the test expects: 6 pauses the renderer and 1
    // resumes it.
    app.sendMessageToService(6, 0, 0, null);
    waitFor(() -> "PAUSED_PLAYBACK".equals(renderer.state));
    app.sendMessageToService(1, 0, 0, null);
    waitFor(() -> "PLAYING".equals(renderer.state));
    // the service's DLNA controller pauses the renderer as well
    PlayService.sPlayService.getDlnaPlayerManager().pausePlayback();
    waitFor(() -> "PAUSED_PLAYBACK".equals(renderer.state));
    app.sendMessageToService(1, 0, 0, null);
    waitFor(() -> "PLAYING".equals(renderer.state));
    // volume steps by 5, held at the maximum the renderer declares
    app.sendMessageToService(200, 1, 0, null);
    // The volume starts at 98, so one step of 5 would give 103; the declared maximum of 100 caps
    // it.
    waitFor(() -> renderer.volume == 100);
    // Stop also resets the renderer's `playedMs` to 0; the later play checks the cast survives a
    // stop.
    app.sendMessageToService(3, 0, 0, null);
    waitFor(() -> "STOPPED".equals(renderer.state));
    app.sendMessageToService(1, 0, 0, null);
    waitFor(() -> "PLAYING".equals(renderer.state));
    assertTrue(PlayService.isDlnaPlaying());

    // a phone casts its own track to the same renderer
    Action setUri = renderer.device.getAction("SetAVTransportURI");
    // The renderer only stores this URI and never fetches it.
    setUri.setArgumentValue("CurrentURI", "http://192.0.2.7/other.mp3");
    setUri.setArgumentValue("CurrentURIMetaData", "<DIDL-Lite><item id=\"7\"><dc:title>Other</dc:title></item></DIDL-Lite>");
    assertTrue(setUri.postControlAction());
    assertTrue(renderer.device.getAction("Play").postControlAction());
    // the TV lets go of the renderer, leaving the phone's track playing there, and plays on locally
    waitFor(() -> !PlayService.isDlnaPlaying());
    // The renderer was not stopped when the TV let go, so it still reports `PLAYING` for the
    // phone's track.
    assertEquals("PLAYING", renderer.state);
    assertNull(PlayService.sPlayService.getDlnaPlayerManager().getCurrentDevice());
  }

  @Test
  public void aLocalSongIsServedToTheRendererOtherFilesAreNot() throws Exception {
    // The song is written under the music directory, while `notes.txt` sits in the files directory
    // outside it.
    File song = new File(AppPaths.musicDir, "Morning Light.mp3");
    song.getParentFile().mkdirs();
    Files.write(song.toPath(), "song".getBytes());
    File notes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
    Files.write(notes.toPath(), "notes".getBytes());
    // The proxy instance is touched before the requests, so it exists before its port is read.
    MusicProxyServer.getInstance();
    assertEquals("song", proxied(song));
    // An empty answer means no body followed the headers, or no header terminator came at all.
    assertEquals("", proxied(notes));
  }

  /** The body the local proxy answers for the file, as a renderer asks for a cast local song; "" when it answers nothing. */
  private static String proxied(File file) throws Exception {
    // Connects to the port the proxy reports; the 10 s read timeout makes a silent proxy fail with
    // an exception instead of blocking.
    try (Socket s = new Socket(InetAddress.getLoopbackAddress(), MusicProxyUtils.getServerLocalPort())) {
      s.setSoTimeout(10000);
      // A minimal HTTP/1.1 request with no Host header; the file path is URL-encoded into the
      // query.
      s.getOutputStream().write(("GET /mp3?filepath=" + URLEncoder.encode(file.getPath(), "UTF-8") + "&decode=false HTTP/1.1\r\n\r\n").getBytes());
      // `readAllBytes` returns only once the proxy closes the connection.
      String response = new String(s.getInputStream().readAllBytes());
      // The body is everything after the first blank line; e.g. "HTTP/1.1 200 OK\r\n…\r\n\r\nsong"
      // gives "song".
      return response.contains("\r\n\r\n") ? response.substring(response.indexOf("\r\n\r\n") + 4) : "";
    }
  }

  /** Plays a song from the player route, turns casting on as the play service's switch does, and picks the renderer from its device list. */
  private void castPlayingSongToRenderer() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    // Reports a connected Wi-Fi network with internet capability before the player route is
    // opened.
    onWifi(app);
    UrlRedirector.Companion.openRoute(app, "player", Collections.singletonMap("RESOURCE_ID", "1001"));
    Intent[] player = new Intent[1];
    waitFor(() -> {
      // Drains every started intent, keeping the last `PlayerActivityV2` one; other intents are
      // dropped.
      for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
        if (next.getComponent() != null && PlayerActivityV2.class.getName().equals(next.getComponent().getClassName())) player[0] = next;
      }
      return player[0] != null;
    });
    Robolectric.buildActivity(PlayerActivityV2.class, player[0]).setup().visible();
    // Waits until song 1001 is the playing id and its position has moved past 0.
    waitFor(() -> PlayService.getPlayingId() == 1001 && PlayService.getCurrentTime() > 0);

    // The renderer is created and started before casting is switched on, so discovery can find it.
    renderer = new Renderer();
    PlayService.switchDlna(true);
    DlnaDevice[] found = new DlnaDevice[1];
    waitFor(() -> {
      // The renderer is matched by serial number; other devices in the list are ignored.
      for (DlnaDevice d : PlayService.sPlayService.getDlnaPlayerManager().getDevices()) {
        if (Renderer.SERIAL.equals(d.getSerialNumber())) found[0] = d;
      }
      return found[0] != null;
    });
    // Message 180 carries the chosen device as its object; the wait below shows it must start the
    // renderer playing.
    NeteaseMusicApplication.getInstance().sendMessageToService(180, 0, 0, found[0]);
    waitFor(() -> "PLAYING".equals(renderer.state));
    assertTrue(PlayService.isDlnaPlaying());
  }

  /**
   * Both the legacy `NetworkInfo` and `NetworkCapabilities` are set, so either API reports Wi-Fi
   * with internet.
   */
  private static void onWifi(Application app) {
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    // The capabilities are keyed to the active network, so lookups for it return the Wi-Fi entry.
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // At most 100 rounds, 50 s of looper time and about 10 s of sleep, before the final assert.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }

  /**
   * A plain media renderer on this machine: it keeps the URI and state it is given, its position (on the host's clock) and volume, and tells
   * its subscribers of each transport state change with the track's metadata, as renderers do.
   */
  static final class Renderer {
    /**
     * Put into the device description and used to pick this renderer out of the app's device list.
     */
    static final String SERIAL = "renderer-1";
    final Device device = new Device();
    /**
     * Volatile because the control thread writes these fields while the test thread reads them in
     * `waitFor`.
     */
    volatile String uri = "", metadata = "", state = "NO_MEDIA_PRESENT";
    /**
     * `volume` starts at 98; `loads` counts `SetAVTransportURI` calls.
     */
    volatile int volume = 98, loads;
    /**
     * `playedMs` holds milliseconds from earlier spans, and `playingSince` is the uptime when the
     * current span began; both are changed only under `control`'s lock.
     */
    private long playedMs, playingSince;

    Renderer() throws Exception {
      // The description declares a `MediaRenderer` with two services whose SCPD and control URLs
      // come from `service()`.
      device.loadDescription("<root><device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
          + "<friendlyName>Living room</friendlyName><serialNumber>" + SERIAL + "</serialNumber><UDN>uuid:renderer-1</UDN><serviceList>"
          + service("AVTransport") + service("RenderingControl") + "</serviceList></device></root>");
      // Declares the AVTransport actions, `GetPositionInfo`'s `RelTime` out argument, and the
      // `LastChange` variable used for events.
      device.getService("urn:schemas-upnp-org:service:AVTransport:1").loadSCPD(scpd(
          action("SetAVTransportURI", "InstanceID", "CurrentURI", "CurrentURIMetaData") + action("Play", "InstanceID", "Speed")
              + action("Pause", "InstanceID") + action("Stop", "InstanceID") + action("Seek", "InstanceID", "Unit", "Target")
              + action("GetPositionInfo", "InstanceID", "-RelTime"), "<stateVariable><name>LastChange</name></stateVariable>"));
      // The volume variable's range of 0 to 100 is what bounds the app's volume steps in the first
      // test.
      device.getService("urn:schemas-upnp-org:service:RenderingControl:1").loadSCPD(scpd(
          action("GetVolume", "InstanceID", "Channel", "-CurrentVolume") + action("SetVolume", "InstanceID", "Channel", "DesiredVolume"),
          "<stateVariable><name>Volume</name><allowedValueRange><minimum>0</minimum><maximum>100</maximum></allowedValueRange></stateVariable>"));
      for (String name : new String[] {"SetAVTransportURI", "Play", "Pause", "Stop", "Seek", "GetPositionInfo", "GetVolume", "SetVolume"}) {
        // All eight actions go to the same `control` method.
        device.getAction(name).setActionListener(this::control);
      }
      // The test stops at once if the device does not start.
      assertTrue(device.start());
    }

    /**
     * Synchronized because actions arrive on the UPnP server's threads, and the position fields
     * are read and written together. Every branch returns true.
     */
    private synchronized boolean control(Action a) {
      long now = SystemClock.uptimeMillis();
      switch (a.getName()) {
        case "SetAVTransportURI":
          uri = a.getArgumentValue("CurrentURI");
          metadata = a.getArgumentValue("CurrentURIMetaData");
          playedMs = 0;
          loads++;
          // A new URI resets the position and leaves the renderer `STOPPED` until a `Play`
          // arrives.
          return transport("STOPPED", now);
        case "Play": return transport("PLAYING", now);
        case "Pause": return transport("PAUSED_PLAYBACK", now);
        case "Stop": playedMs = 0; return transport("STOPPED", now);
        case "Seek":
          String[] t = a.getArgumentValue("Target").split(":");
          // Target must be "hh:mm:ss" with integer parts; e.g. "00:01:00" gives (0 + 60 + 0) ×
          // 1000 = 60000 ms.
          playedMs = (Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2])) * 1000L;
          // Restarts the span so time played before the seek is not added on top of the new
          // position.
          playingSince = now;
          return true;
        case "GetPositionInfo":
          // Position is the stored time plus the running span while playing, in whole seconds;
          // e.g. 60000 ms stored plus 1500 ms playing gives 61, sent as "00:01:01".
          long s = (playedMs + ("PLAYING".equals(state) ? now - playingSince : 0)) / 1000;
          a.setArgumentValue("RelTime", String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
          return true;
        case "GetVolume": a.setArgumentValue("CurrentVolume", volume); return true;
        case "SetVolume": volume = a.getArgumentIntegerValue("DesiredVolume"); return true;
        default: return true;
      }
    }

    private boolean transport(String next, long now) {
      // Closes the running span before the state changes, so a pause keeps the position reached.
      if ("PLAYING".equals(state)) playedMs += now - playingSince;
      playingSince = now;
      state = next;
      Service avt = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
      // Setting `LastChange` sends the event to subscribers; the metadata is escaped so it can sit
      // inside an XML attribute.
      avt.getStateVariable("LastChange").setValue("<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"><InstanceID val=\"0\">"
          + "<TransportState val=\"" + next + "\"/><AVTransportURIMetaData val=\"" + attr(metadata) + "\"/></InstanceID></Event>");
      return true;
    }

    private static String attr(String s) {
      // "&" is replaced first, so the entities added by the later replacements are not escaped
      // again.
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String service(String name) {
      // Builds a service entry from the name; e.g. "AVTransport" gives SCPD URL "/AVTransport.xml"
      // and control URL "/AVTransport/control".
      return "<service><serviceType>urn:schemas-upnp-org:service:" + name + ":1</serviceType><serviceId>urn:upnp-org:serviceId:"
          + name + "</serviceId><SCPDURL>/" + name + ".xml</SCPDURL><controlURL>/" + name + "/control</controlURL></service>";
    }

    private static String scpd(String actions, String variables) {
      return "<scpd><actionList>" + actions + "</actionList><serviceStateTable>" + variables + "</serviceStateTable></scpd>";
    }

    /** An action; an argument named with a leading '-' is an out argument. */
    private static String action(String name, String... arguments) {
      StringBuilder a = new StringBuilder("<action><name>" + name + "</name><argumentList>");
      for (String arg : arguments) {
        boolean out = arg.startsWith("-");
        a.append("<argument><name>").append(out ? arg.substring(1) : arg).append("</name><direction>")
            .append(out ? "out" : "in").append("</direction></argument>");
      }
      return a.append("</argumentList></action>").toString();
    }
  }
}
