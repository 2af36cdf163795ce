/*
 * Exercises continue-play when the phone's report names a playlist instead of listing songs. The
 * TV is put on Wi-Fi and signed in by QR, the phone posts a list by sourceType and sourceId plus a
 * play state to the relay, and the home page's offer card is clicked. The test reads back from the
 * relay what the device other than phone-1 submitted. It checks that this list starts at the
 * phone's song and holds four songs, matching the player's queue.
 */
package com.netease.cloudmusic.tv.continueplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.cloudmusic.audio.auth.AuthState;
import com.netease.cloudmusic.audio.auth.LoginApi;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.activity.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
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

/** Continue play, the phone playing a playlist: the relay names the list, and the TV plays that playlist from the phone's song. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ContinuePlayFromPlaylistTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void phonesPlaylistIsContinuedFromItsSong() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    // Done before the home page is built, so the home page's network checks already see Wi-Fi.
    onWifi(app);
    Intent home = null;
    // Drains all started activities and keeps the last MainActivity intent; earlier intents are
    // discarded.
    for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
      if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) home = next;
    }
    // Signs in by telling the server the QR key was confirmed, as a phone would after scanning;
    // the poll must report AUTH_SUCCESS before the phone's report is posted.
    String key = LoginApi.requestLoginKey();
    call("/stub/qrcode/confirm?key=" + key, "");
    assertEquals(AuthState.AUTH_SUCCESS, LoginApi.checkQrLoginState(key));

    // the phone plays the playlist "City at Night" (four songs) at its second song
    String phone = "/stub/relay/submit?deviceId=phone-1&deviceName=Phone&osType=android";
    // The list gives only sourceType playlist and sourceId 402, with no resources, so the TV has
    // to resolve the songs itself.
    call(phone, "songListSubmitReq=" + enc("{\"sessionId\":\"p1\",\"sourceType\":\"playlist\",\"sourceId\":\"402\",\"playMode\":\"order\"}"));
    // The play state names song 1009, which the TV is expected to start from.
    call(phone, "playStateSubmitReq=" + enc("{\"sessionId\":\"p1\",\"playMode\":\"order\",\"resource\":{\"id\":\"1009\",\"type\":\"song\"}}"));

    MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
    View[] offer = new View[1];
    // The assignment inside the lambda keeps the found view for use after the wait; the offer's
    // shown text must contain this title.
    waitFor(() -> (offer[0] = find(main.getWindow().getDecorView(), "Last Train Home")) != null);
    // The matched text view sits inside the card; the loop below climbs parents until it reaches a
    // view with a click listener and has no other exit, so some ancestor must be clickable.
    View card = offer[0];
    while (!card.hasOnClickListeners()) card = (View) card.getParent();
    card.performClick();
    // the TV's own list report: the playlist's four songs, started at the phone's song
    JsonObject[] tv = new JsonObject[1];
    // Waiting for a list key ensures the TV's list report has reached the relay, not just some
    // other submission.
    waitFor(() -> (tv[0] = tvSubmitted()) != null && tv[0].has("list"));
    // An initResId of 1009 and four resources show that the playlist was expanded and started at
    // the phone's song.
    assertEquals("1009", tv[0].getAsJsonObject("list").get("initResId").getAsString());
    assertEquals(4, tv[0].getAsJsonObject("list").getAsJsonArray("resources").size());
    assertEquals(4, PlayService.getPlayingMusicList().size());
  }

  /** What the TV itself submitted last (the user's device that is not the phone), or null. */
  private JsonObject tvSubmitted() {
    // The relay's data object maps each device id to that device's last submissions.
    JsonObject devices = JsonParser.parseString(call("/stub/relay/devices", "")).getAsJsonObject().getAsJsonObject("data");
    devices.remove("phone-1");
    // Returns null when no other device, or more than one, has submitted, so the wait keeps
    // polling instead of picking one.
    return devices.size() == 1 ? devices.entrySet().iterator().next().getValue().getAsJsonObject() : null;
  }

  /** The TV is on Wi-Fi. */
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
   * setDoOutput makes HttpURLConnection send a POST with the form as its body, even when the form
   * is empty; any I/O error becomes an AssertionError so lambdas can call this without checked
   * exceptions.
   */
  private String call(String path, String form) {
    try {
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
      try (InputStream in = c.getInputStream()) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /**
   * URL-encodes the JSON so its quotes, braces and commas travel as a single form value.
   */
  private static String enc(String s) {
    return URLEncoder.encode(s, StandardCharsets.UTF_8);
  }

  /**
   * Returns only views that are shown, so the title of a hidden card is never taken.
   */
  private static View find(View v, String text) {
    if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View t = find(((ViewGroup) v).getChildAt(i), text);
        if (t != null) return t;
      }
    }
    return null;
  }

  /**
   * Runs at most 100 rounds of 500 ms looper time plus 100 ms real sleep, then the final assert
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
