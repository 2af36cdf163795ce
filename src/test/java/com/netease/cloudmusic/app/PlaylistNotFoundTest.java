/*
 * Opens the unknown list 999999 through PlaylistRouter against a local ApiServer, builds the
 * PlaylistActivity that the route started, and waits for the retry button. After a press of retry
 * and three simulated seconds, it expects the error state still shown and the activity not
 * finishing. It reuses PlaylistActivityTest's opened and waitFor.
 */
package com.netease.cloudmusic.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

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

/** A playlist the server does not know: the page shows its error state with a retry, and the app runs on. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistNotFoundTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void anUnknownPlaylistShowsTheErrorStateAndTheAppRunsOn() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    PlaylistRouter.INSTANCE.openPlaylist(RuntimeEnvironment.getApplication(), 999999);
    PlaylistActivity page = Robolectric.buildActivity(PlaylistActivity.class, PlaylistActivityTest.opened(PlaylistActivity.class)).setup().visible().get();
    View retry = page.findViewById(R.id.retryButton);
    // waitFor gives up silently after 60 rounds, so the assertion below is what fails the case.
    PlaylistActivityTest.waitFor(retry::isShown);
    assertTrue(retry.isShown());
    assertTrue(page.findViewById(R.id.errorText).isShown());
    retry.performClick();
    // Advances the main looper's clock by 3 s, running the tasks that fall due, so the retried
    // load's result has time to be posted.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertTrue(retry.isShown());
    assertFalse(page.isFinishing());
  }
}
