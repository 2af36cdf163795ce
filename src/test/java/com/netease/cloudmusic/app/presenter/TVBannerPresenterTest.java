/*
 * Builds one playlist banner and binds it through `TVBannerPresenter` as the adapter of a
 * horizontal `RecyclerView` in a bare activity. The view is laid out by hand and its first child
 * is clicked. `opened` then drains Robolectric's queue of started activities, keeps the last
 * `PlaylistActivity` intent, and the test checks that intent carries the banner's resource id as a
 * long.
 */
package com.netease.cloudmusic.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.app.PlaylistActivity;
import com.netease.cloudmusic.app.ui.TVIndicator;
import com.netease.cloudmusic.meta.TVNewBanner;

import java.util.List;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.ProgramStart;

/** Banners (Mine tab, VIP tab): a click on a playlist banner opens that playlist's page. */
@RunWith(RobolectricTestRunner.class)
public class TVBannerPresenterTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void playlistBannerOpensThePlaylist() {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
    TVNewBanner banner = new TVNewBanner();
    banner.setResourceType("PLAYLIST");
    banner.setResourceId("401");
    banner.setBannerId("b1");
    banner.setPicUrl("");
    RecyclerView strip = new RecyclerView(host);
    strip.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
    strip.setAdapter(new TVBannerPresenter(List.of(banner), new TVIndicator(host, null)));
    host.setContentView(strip);
    // Measuring and laying out by hand makes the `RecyclerView` create and bind child 0 before the
    // click; the raw ints act as measure specs whose mode bits are zero, i.e. `UNSPECIFIED` with
    // those sizes.
    strip.measure(1920, 1080);
    strip.layout(0, 0, 1920, 1080);
    // Runs the main-looper tasks posted during binding, so the child is ready when clicked.
    shadowOf(Looper.getMainLooper()).idle();

    strip.getChildAt(0).performClick();
    Intent opened = opened(PlaylistActivity.class);
    // The string resource id "401" must arrive as the long 401 under `LIST_ID`; the default -1
    // would mean the extra is missing.
    assertEquals(401L, opened.getLongExtra("LIST_ID", -1));
  }

  /** The activity of that class that the app started last, as the system would start it. */
  private static Intent opened(Class<?> activity) {
    // Idles first so a start posted by the click has happened before the queue is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent next, found = null;
    // Reads the whole queue; the last matching intent wins, and intents without a component are
    // skipped.
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) found = next;
    }
    assertNotNull("the banner opens " + activity.getSimpleName(), found);
    return found;
  }
}
