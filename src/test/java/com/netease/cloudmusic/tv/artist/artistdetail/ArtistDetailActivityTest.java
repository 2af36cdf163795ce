package com.netease.cloudmusic.tv.artist.artistdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.cloudmusic.app.dialog.LoginDialog;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.ProgramStart;

/** The artist page: opened by its route with an artist id, it shows the artist and the artist's songs; following asks for login. */
@RunWith(RobolectricTestRunner.class)
public class ArtistDetailActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void showsArtistAndSongsAndFollowAsksForLogin() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    while (shadowOf(app).getNextStartedActivity() != null) {
      // the start's own screens
    }
    // as an artist card of the search results opens it
    UrlRedirector.Companion.redirectWithParams(app, "TVArtistDetailActivity", Map.of("ARTIST_ID", "201"));
    shadowOf(Looper.getMainLooper()).idle();
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(ArtistDetailActivity.class.getName(), opened.getComponent().getClassName());
    FragmentActivity page = Robolectric.buildActivity(ArtistDetailActivity.class, opened).setup().visible().get();
    View root = page.getWindow().getDecorView();

    waitFor(() -> texts(root).contains("Lina Park"));
    // the artist's songs from the server, on the page's song tab; another artist's song is not there
    waitFor(() -> shows(root, "Morning Light") && shows(root, "Paper Boats") && shows(root, "Last Train Home"));
    assertFalse(shows(root, "Low Tide"));

    assertFalse(ErrorHandler.hasMusicUCookie());
    // the follow button
    root.findViewById(R.id.a05).performClick();
    waitFor(() -> loginShown(page));
  }

  private static boolean loginShown(FragmentActivity page) {
    for (Fragment f : page.getSupportFragmentManager().getFragments()) {
      for (Fragment child : f.getChildFragmentManager().getFragments()) {
        if (child instanceof LoginDialog) return true;
      }
    }
    return false;
  }

  private static boolean shows(View root, String text) {
    for (String t : texts(root)) {
      if (t.contains(text)) return true;
    }
    return false;
  }

  private static List<String> texts(View v) {
    List<String> out = new ArrayList<>();
    if (v instanceof TextView && v.isShown()) out.add(String.valueOf(((TextView) v).getText()));
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
    }
    return out;
  }

  /** Runs the main looper while the page's background calls go on, until the condition holds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
