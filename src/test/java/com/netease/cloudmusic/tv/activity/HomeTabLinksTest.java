package com.netease.cloudmusic.tv.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.netease.cloudmusic.app.PlayListSquareActivity;
import com.netease.cloudmusic.app.activity.RankingListActivity;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.artist.artistcategory.ArtistCategoryActivity;
import com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailActivity;

import java.util.List;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.ProgramStart;

/** The home page's tabs as the TV launcher's links open them: Charts, Artists, Podcasts and the playlist square show the server's catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeTabLinksTest {
  private ApiServer server;
  private Activity top;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void tabLinksShowTheServersCatalogue() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    // the start ends on the home page
    follow(MainActivity.class);

    // Charts: the server's charts
    open("nmcloudmusictv://ng/homepage/tvmain?tabCode=TAB_SONG_RANKINGLIST", RankingListActivity.class);
    waitFor(() -> shows("Top Songs") && shows("New Songs"));

    // Artists: the two rows of categories and the artists of the first ones; down to the artists, OK opens the one in focus
    open("nmcloudmusictv://ng/homepage/tvmain?tabCode=TAB_ARTIST_CATEGORY", ArtistCategoryActivity.class);
    waitFor(() -> shows("Asia") && shows("Female") && shows("Lina Park"));
    key(KeyEvent.KEYCODE_DPAD_DOWN);
    key(KeyEvent.KEYCODE_DPAD_DOWN);
    key(KeyEvent.KEYCODE_DPAD_DOWN);
    key(KeyEvent.KEYCODE_DPAD_CENTER);
    follow(ArtistDetailActivity.class);
    waitFor(() -> shows("Lina Park"));

    // Podcasts: the home page's podcast tab with the server's categories
    open("nmcloudmusictv://ng/homepage/tvmain?tabCode=TAB_PROGRAM_CONTENT", MainActivity.class);
    TabLayout tabs = top.findViewById(R.id.hgTitle);
    waitFor(() -> tabs.getSelectedTabPosition() >= 0 && "Podcasts".equals(String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText())));
    waitFor(() -> shows("Stories") && shows("Music Talk"));

    // Playlists: the playlist square with the server's playlist categories
    open("nmcloudmusictv://ng/homepage/tvmain?tabCode=TAB_SONG_SQUARE", PlayListSquareActivity.class);
    waitFor(() -> List.of("Chill", "Electronic", "Pop", "Rock").stream().allMatch(this::shows));
  }

  private boolean shows(String text) {
    return findText(top.getWindow().getDecorView(), text) != null;
  }

  /** As the TV's launcher opens a link: a VIEW intent the manifest resolves; then the screens the app starts from it, up to the one the link leads to. */
  private void open(String link, Class<? extends Activity> screen) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
    view.setComponent(app.getPackageManager().resolveActivity(view, 0).getComponentInfo().getComponentName());
    top = Robolectric.buildActivity(TvRedirectActivity.class, view).setup().get();
    follow(screen);
  }

  /** Creates each activity the app starts, as the system would, until the given screen is on top. */
  private void follow(Class<? extends Activity> screen) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    waitFor(() -> {
      Intent next;
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        if (next.getComponent() == null) {
          ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
          if (ri == null) continue;
          next.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        try {
          @SuppressWarnings("unchecked")
          Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
          top = Robolectric.buildActivity(cls, next).setup().visible().get();
        } catch (ClassNotFoundException e) {
          throw new AssertionError(e);
        }
      }
      return screen.isInstance(top) && !top.isFinishing();
    });
  }

  /** A remote key to the window: the activity first; an arrow no view takes moves the focus, as the window's view root does. */
  private void key(int code) {
    boolean taken = top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    int direction = code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
        : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
    View focused = top.getWindow().getDecorView().findFocus();
    if (!taken && direction != 0 && focused != null) {
      View next = focused.focusSearch(direction);
      if (next != null) next.requestFocus(direction);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
