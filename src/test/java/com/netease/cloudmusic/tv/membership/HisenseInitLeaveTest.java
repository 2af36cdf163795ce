/*
 * Checks that the partner TV's init page, closed before any sign-in arrives, shows no sign-in
 * prompt toast. The test starts the API server and the app on it, installs the account app's
 * package, routes to the init page, and picks the started intent out of the recorded starts. It
 * then runs the page through pause, stop and destroy and drains the main looper before checking
 * toasts.
 */
package com.netease.cloudmusic.tv.membership;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.netease.cloudmusic.router.KRouter;
import com.netease.cloudmusic.router.RouterPath;
import com.netease.cloudmusic.router.RouterUris;

import java.util.List;

import apiserver.ApiServer;
import com.sankuai.waimai.router.core.UriRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import start.ProgramStart;

/** Partner TV rights SDK: the init page closing before the user signs in releases the SDK without a sign-in prompt. */
@RunWith(RobolectricTestRunner.class)
public class HisenseInitLeaveTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void closingUnsignedShowsNoSignInPrompt() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    PackageInfo accountApp = new PackageInfo();
    accountApp.packageName = "com.hisense.hitv.hicloud.account";
    // The account app's package has to be visible to the package manager, as it would be on the
    // partner TV.
    shadowOf(app.getPackageManager()).installPackage(accountApp);
    KRouter.INSTANCE.route(new UriRequest(app, RouterUris.buildUri(List.of(RouterPath.HisenseInitActivity))));
    // Idling first runs the route's posted work, so its start is recorded before the loop reads
    // the starts.
    shadowOf(Looper.getMainLooper()).idle();
    Intent next, opened = null;
    // Drains every recorded start and keeps the last one aimed at the init page; intents without a
    // component are skipped.
    while ((next = shadowOf(app).getNextStartedActivity()) != null) {
      if (next.getComponent() != null && HisenseInitActivity.class.getName().equals(next.getComponent().getClassName())) opened = next;
    }
    assertNotNull(opened);
    ActivityController<HisenseInitActivity> page = Robolectric.buildActivity(HisenseInitActivity.class, opened).setup();
    // the TV closes the page before the user signs in
    page.pause().stop().destroy();
    // Idling after destroy lets a toast posted during teardown reach the shadow before the check.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(ShadowToast.showedToast("请先登录账号"));
  }
}
