package com.netease.cloudmusic.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.netease.cloudmusic.playlist.PlaylistRouter;
import com.netease.cloudmusic.tv.R;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.ProgramStart;

/** Playlist detail: a playlist card opens the page of a playlist; it shows the list's name and its songs, and on request its details. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void showsNameSongsAndDetailsOfThePlaylist() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    // as a playlist card opens it: the route playlist/detail with LIST_ID
    PlaylistRouter.INSTANCE.openPlaylist(RuntimeEnvironment.getApplication(), 401);
    PlaylistActivity page = Robolectric.buildActivity(PlaylistActivity.class, opened(PlaylistActivity.class)).setup().visible().get();
    View root = page.getWindow().getDecorView();
    waitFor(() -> texts(root).containsAll(List.of("Quiet Mornings", "Morning Light", "Paper Boats")));
    assertTrue(texts(root).toString(), texts(root).containsAll(List.of("Quiet Mornings", "Morning Light", "Paper Boats")));

    // the details button acts once the page has loaded the list's cover; back hides the details, not the page
    View details = page.findViewById(R.id.ny);
    waitFor(() -> {
      details.performClick();
      return texts(root).contains("Piano");
    });
    assertTrue(texts(root).toString(), texts(root).containsAll(List.of("Soft songs for the first coffee.", "Chill", "Piano")));
    page.onBackPressed();
    assertFalse(texts(root).contains("Piano"));
    assertFalse(page.isFinishing());
  }

  /** The activity of that class that the app started last, as the system would start it. */
  static Intent opened(Class<?> activity) {
    shadowOf(Looper.getMainLooper()).idle();
    Intent next, found = null;
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) found = next;
    }
    assertNotNull("the route opens " + activity.getSimpleName(), found);
    return found;
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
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
}
