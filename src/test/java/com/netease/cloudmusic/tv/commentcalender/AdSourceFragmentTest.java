package com.netease.cloudmusic.tv.commentcalender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cloudmusic.app.PlaylistActivity;
import com.netease.cloudmusic.tv.activity.MainActivity;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import start.ProgramStart;

/** Splash ad: a booked ad is shown at the start to a listener who is no member, its impression and click reported, and OK on it opens the booked playlist with its songs; a member sees none. */
@RunWith(RobolectricTestRunner.class)
public class AdSourceFragmentTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void splashShowsTheBookedAdToNonMembersAndReportsIt() throws Exception {
    server = ApiServer.start(0);
    get("/stub/ad/publish?playlistId=401&showTime=5");
    // the start opens the splash
    ProgramStart.start(server);
    CommentCalenderActivity page = Robolectric.buildActivity(CommentCalenderActivity.class, started(CommentCalenderActivity.class)).setup().visible().get();
    View root = page.getWindow().getDecorView();
    waitFor(() -> texts(root).contains("广告"));
    // shown: the impression goes to the ad server and to the ad's own impression monitor, not its click monitor
    waitFor(() -> reports().contains("{\"kind\":\"impress\",\"adId\":70401") && reports().contains("\"kind\":\"third/impress\""));
    assertFalse(reports().contains("click"));

    // OK on the remote: the click is reported and the home page opens the ad's playlist
    page.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
    waitFor(() -> reports().contains("{\"kind\":\"click\",\"adId\":70401") && reports().contains("\"kind\":\"third/click\""));
    waitFor(page::isFinishing);
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
    Intent[] list = new Intent[1];
    waitFor(() -> {
      for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        if (PlaylistActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) list[0] = i;
      }
      return list[0] != null;
    });
    // the playlist's page shows the booked playlist: its name and its songs
    ActivityController<PlaylistActivity> playlist = Robolectric.buildActivity(PlaylistActivity.class, list[0]).setup().visible();
    waitFor(() -> texts(playlist.get().getWindow().getDecorView()).containsAll(List.of("Quiet Mornings", "Morning Light", "Paper Boats")));
    playlist.pause().stop().destroy();
    home.pause().stop().destroy();

    // a member (the listener signs in with the QR code) sees no ads: the splash shows the comment calendar
    ProgramStart.login(server);
    CommentCalenderActivity memberPage = openSplash();
    waitFor(() -> memberPage.getSupportFragmentManager().findFragmentById(com.netease.cloudmusic.tv.R.id.ta) != null);
    assertTrue(memberPage.getSupportFragmentManager().findFragmentById(com.netease.cloudmusic.tv.R.id.ta) instanceof CommentCalenderDialogFragment);
  }

  /** The splash as a later start opens it (LoadingActivity.redirectToCalendar). */
  private static CommentCalenderActivity openSplash() {
    Application app = RuntimeEnvironment.getApplication();
    while (shadowOf(app).getNextStartedActivity() != null) { }
    UrlRedirector.Companion.openRoute(app, "CommentCalenderActivity", null);
    shadowOf(Looper.getMainLooper()).idle();
    Intent splash = shadowOf(app).getNextStartedActivity();
    assertNotNull(splash);
    return Robolectric.buildActivity(CommentCalenderActivity.class, splash).setup().visible().get();
  }

  /** The activity of that class the app started, as the system would start it. */
  private static Intent started(Class<?> activity) {
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertNotNull(next);
    assertEquals(activity.getName(), next.getComponent().getClassName());
    return next;
  }

  private String get(String path) throws Exception {
    try (InputStream in = new URL("http://127.0.0.1:" + server.port() + path).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  private String reports() {
    try {
      return get("/stub/ad/reports");
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static List<String> texts(View v) {
    List<String> out = new ArrayList<>();
    if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
    }
    return out;
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
