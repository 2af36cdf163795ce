package com.netease.cloudmusic.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.quality2.QualityTypes;
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlay;
import com.netease.cloudmusic.utils.AppSettings;
import com.netease.cloudmusic.utils.quality.QualityHelper;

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

/** Settings: the page shows its tabs and entries in the app's words; the chosen launch page and play quality are stored where the program reads them. */
@RunWith(RobolectricTestRunner.class)
public class TVSettingActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void showsTabsAndStoresTheChosenOptions() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    // as the Mine tab's settings entry opens it
    KRouter.INSTANCE.route(new UriRequest(RuntimeEnvironment.getApplication(), RouterUris.buildUri(List.of("setting/activity"))));
    TVSettingActivity page = Robolectric.buildActivity(TVSettingActivity.class, opened(TVSettingActivity.class)).setup().visible().get();
    idle();
    // the tabs and the other settings' entries say what they are, in the app's words
    List<String> tabs = texts(page.findViewById(R.id.akc));
    assertTrue(tabs.toString(), tabs.containsAll(List.of("播放设置", "常见问题", "关于")));
    List<String> others = texts(page.findViewById(R.id.a7y));
    assertTrue(others.toString(), others.containsAll(List.of("歌词翻译", "播放时显示歌词翻译")));

    assertFalse(QuickListenPlay.INSTANCE.isQuickListenEnabled());
    ViewGroup launchPages = page.findViewById(R.id.yk);
    View quickListen = launchPages.getChildAt(0);
    assertFalse(quickListen.findViewById(R.id.xo).isShown());
    quickListen.performClick();
    idle();
    assertTrue(QuickListenPlay.INSTANCE.isQuickListenEnabled());
    assertTrue(quickListen.findViewById(R.id.xo).isShown());

    // the quality cards: the standard one, free for everyone, becomes the quality the player asks for
    ViewGroup qualities = page.findViewById(R.id.af8);
    String standard = QualityTypes.INSTANCE.get128Quality().getTitle();
    View card = null;
    for (int tries = 0; tries < 30 && card == null; tries++) {
      idle();
      Thread.sleep(100);
      for (int i = 0; i < qualities.getChildCount(); i++) {
        if (texts(qualities.getChildAt(i)).contains(standard)) card = qualities.getChildAt(i);
      }
    }
    assertTrue(texts(qualities).toString(), card != null);
    card.performClick();
    idle();
    assertEquals(128000, QualityHelper.INSTANCE.qualityToBitrate(AppSettings.Companion.getPlayQuality()));
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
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
