package com.netease.cloudmusic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.netease.cloudmusic.router.KRouter;
import com.netease.cloudmusic.router.RouterUris;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.TvVideoActivity;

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
import org.robolectric.annotation.Config;
import start.ProgramStart;

/**
 * The video square (route video/square): the server's channels are its tabs (the app cuts long names to ten letters),
 * each tab lists its channel's MVs, and a picked MV opens the video player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class VideoSquareActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void listsEachChannelsMvs() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    // as the home page's "more videos" opens it
    KRouter.INSTANCE.route(new UriRequest(RuntimeEnvironment.getApplication(), RouterUris.uriHelper.buildUri(List.of("video/square"))).putExtra("extInfo", ""));
    VideoSquareActivity page = Robolectric.buildActivity(VideoSquareActivity.class, opened(VideoSquareActivity.class)).setup().visible().get();
    View root = page.getWindow().getDecorView();
    List<String> channels = List.of("All videos...", "Lina Park", "The Harbou...", "Marco Reye...");
    waitFor(() -> texts(root).containsAll(channels));
    // the first channel, all videos: the catalogue's MVs, each artist's
    ViewPager pager = page.findViewById(R.id.arp);
    waitFor(() -> currentPage(pager) != null && findText(currentPage(pager), "Morning Light (Official Video)") != null
        && findText(currentPage(pager), "Low Tide (Live)") != null);
    // the artist's channel (OK on its tab): only her MV
    ((View) findText(root, "Lina Park").getParent()).performClick();
    waitFor(() -> currentPage(pager) != null && findText(currentPage(pager), "Morning Light (Official Video)") != null
        && findText(currentPage(pager), "Low Tide (Live)") == null);
    // OK on the MV opens the video player for it
    View card = findText(currentPage(pager), "Morning Light (Official Video)");
    while (!card.hasOnClickListeners()) card = (View) card.getParent();
    card.performClick();
    assertEquals("601", opened(TvVideoActivity.class).getStringExtra("VIDEO_ID"));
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

  /** The pager's page of the selected tab. */
  private static View currentPage(ViewPager pager) {
    for (int i = 0; i < pager.getChildCount(); i++) {
      if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return pager.getChildAt(i);
    }
    return null;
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
