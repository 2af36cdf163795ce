/*
 * Opens the settings activity through the router, as the app does, and picks the About tab. It
 * checks that the version line and the three policy titles are among the shown texts. Clicking the
 * privacy entry must then show a dialog with the privacy title and content. texts walks a view
 * tree collecting shown text, and idle advances the main looper two seconds between steps.
 */
package com.netease.cloudmusic.about;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.netease.cloudmusic.app.activity.TVSettingActivity;
import com.netease.cloudmusic.router.KRouter;
import com.netease.cloudmusic.router.RouterUris;
import com.netease.cloudmusic.tv.R;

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
import org.robolectric.shadows.ShadowDialog;
import start.ProgramStart;

/** About: the settings page's About tab shows the version and the policies; a policy opens its text. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void aboutTabShowsVersionAndOpensAPolicy() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    // as the Mine tab's settings entry opens it
    KRouter.INSTANCE.route(new UriRequest(RuntimeEnvironment.getApplication(), RouterUris.buildUri(List.of("setting/activity"))));
    shadowOf(Looper.getMainLooper()).idle();
    Intent opened = null;
    // Drains all started intents and keeps the last one for TVSettingActivity; others started
    // along the way are skipped.
    for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
      if (next.getComponent() != null && TVSettingActivity.class.getName().equals(next.getComponent().getClassName())) opened = next;
    }
    assertNotNull("the route opens the settings", opened);
    TVSettingActivity page = Robolectric.buildActivity(TVSettingActivity.class, opened).setup().visible().get();
    idle();
    // the user picks the About tab
    TabLayout tabs = page.findViewById(R.id.akc);
    // Index 2 is the third tab, the About tab.
    tabs.getTabAt(2).view.performClick();
    idle();
    // The root view of the version text covers the whole window, so texts searches the full page.
    View about = page.findViewById(R.id.versionText).getRootView();
    TextView version = page.findViewById(R.id.versionText);
    assertTrue(version.isShown());
    // The actual text is the failure message, so a failed check shows what the version line said.
    assertTrue(version.getText().toString(), version.getText().toString().endsWith(" V1.0"));
    List<String> shown = texts(about);
    for (int policy : new int[] {R.string.agreement_title_service, R.string.agreement_title_privacy, R.string.agreement_title_children}) {
      assertTrue(shown.toString(), shown.contains(page.getString(policy)));
    }

    page.findViewById(R.id.privacyText).performClick();
    idle();
    // The latest dialog created must be the one the privacy click opened.
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    List<String> text = texts(dialog.getWindow().getDecorView());
    assertTrue(text.toString(), text.contains(page.getString(R.string.privacyContent)));
    assertTrue(text.toString(), text.contains(page.getString(R.string.dialogTitlePrivacy)));
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  private static List<String> texts(View v) {
    List<String> out = new ArrayList<>();
    // isShown needs the view and every ancestor to be visible, so text on hidden pages is not
    // counted.
    if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      // Recurses child by child, so texts come out in the order of the view tree.
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
    }
    return out;
  }
}
