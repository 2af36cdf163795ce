package com.netease.cloudmusic.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.leanback.tab.LeanbackViewPager;

import com.netease.cloudmusic.iot.ResourceIds;
import com.netease.cloudmusic.recentplay.db.RecentPlayDao;
import com.netease.cloudmusic.tv.activity.MainActivity;
import com.netease.cloudmusic.tv.activity.TvLoginActivity;

import java.time.Duration;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import start.ProgramStart;

/** Recent plays: the TAB extra, injected by the router, opens the pager on that tab; a signed-in listener's songs. */
@RunWith(RobolectricTestRunner.class)
public class RecentPlayActivityTest {
  private static final String POLL = "login/qrcode/client/login";
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void tabExtraSelectsPodcastTab() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecentPlayActivity.class).putExtra("TAB", 1);
    RecentPlayActivity activity = Robolectric.buildActivity(RecentPlayActivity.class, intent).setup().get();
    LeanbackViewPager pager = activity.findViewById(ResourceIds.viewPager);
    assertEquals(2, pager.getAdapter().getCount());
    assertEquals(1, pager.getCurrentItem());
  }

  /**
   * Dropping the oldest recent playlist (type 1) when the list is full removes that row only: a recent album (type 2)
   * that happens to carry the same id stays.
   */
  @Test
  public void droppingTheOldestPlaylistKeepsOtherTypes() {
    RecentPlayDao dao = RecentPlayDao.getInstance();
    assertTrue(dao.insertRecord(1, 77L, "{}", 1000L, 1001L, "{}"));
    assertTrue(dao.insertRecord(2, 77L, "{}", 2000L, 1001L, "{}"));
    assertEquals(1, dao.deleteEarliest(1));
    assertFalse(dao.exists(1, 77L));
    assertTrue(dao.exists(2, 77L));
  }

  /**
   * Signed in on the login screen that the link opens, after closing the home page's login dialog with BACK: the
   * listener's recent songs show, and no login poll goes on (the home page that the link opens on its way is behind
   * the login screen and shows no login dialog of its own).
   */
  @Test
  @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
  public void signedInOnTheLoginScreenSeesRecentSongs() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Intent home = ProgramStart.home();
    assertNotNull(home);
    Robolectric.buildActivity(MainActivity.class, home).setup().visible();
    waitFor(() -> ProgramStart.shownCode(ShadowDialog.getLatestDialog()) != null);
    Dialog homeDialog = ShadowDialog.getLatestDialog();
    ProgramStart.press(homeDialog.getWindow(), KeyEvent.KEYCODE_BACK);
    waitFor(() -> !homeDialog.isShowing());

    Intent link = ProgramStart.open("nmcloudmusictv://ng/TvLoginActivity", TvLoginActivity.class);
    TvLoginActivity screen = Robolectric.buildActivity(TvLoginActivity.class, link).setup().visible().get();
    DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("login");
    String[] code = new String[1];
    waitFor(() -> (code[0] = ProgramStart.shownCode(dialog.getDialog())) != null);
    idle(8); // the user takes the phone and reads the code
    ProgramStart.confirm(server, code[0]);
    waitFor(screen::isFinishing);

    Intent recent = ProgramStart.open("nmcloudmusictv://ng/recent/play", RecentPlayActivity.class);
    View root = Robolectric.buildActivity(RecentPlayActivity.class, recent).setup().visible().get().getWindow().getDecorView();
    waitFor(() -> findText(root, "Neon Rain") != null || findText(root, "加载失败") != null);
    assertNull(findText(root, "加载失败"));
    assertNotNull(findText(root, "Low Tide"));
    int polls = server.hits(POLL);
    idle(10);
    assertTrue(server.hits(POLL) - polls + " polls in the 5 s after the login", server.hits(POLL) - polls <= 2);
  }

  private static void idle(int halfSeconds) throws InterruptedException {
    for (int i = 0; i < halfSeconds; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
  }
}
