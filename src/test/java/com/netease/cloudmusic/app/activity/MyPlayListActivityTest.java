package com.netease.cloudmusic.app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cloudmusic.router.KRouter;
import com.netease.cloudmusic.router.RouterUris;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import com.sankuai.waimai.router.core.UriRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.ProgramStart;

/** My playlists: for a signed-in user the page lists the playlists the user made. */
@RunWith(RobolectricTestRunner.class)
public class MyPlayListActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void showsTheUsersPlaylists() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    // the user signs in on the login screen, the phone confirming its QR code
    ProgramStart.login(server);

    // as the Mine tab's playlists entry opens it
    KRouter.INSTANCE.route(new UriRequest(RuntimeEnvironment.getApplication(), RouterUris.buildUri(List.of("my/playlist"))));
    MyPlayListActivity page = Robolectric.buildActivity(MyPlayListActivity.class, opened(MyPlayListActivity.class)).setup().visible().get();
    View root = page.getWindow().getDecorView();
    for (int i = 0; i < 60 && !texts(root).contains("TV Listener's Liked Songs"); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(texts(root).toString(), texts(root).contains("TV Listener's Liked Songs"));
  }

  /** The activity of that class that the app started last, as the system would start it. */
  private static Intent opened(Class<?> activity) {
    shadowOf(Looper.getMainLooper()).idle();
    Intent next, found = null;
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) found = next;
    }
    assertNotNull("the route opens " + activity.getSimpleName(), found);
    return found;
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
