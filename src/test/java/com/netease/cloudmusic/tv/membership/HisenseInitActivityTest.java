package com.netease.cloudmusic.tv.membership;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ju.component.rights.gamesdk.util.GameSdkUtils;
import com.netease.cloudmusic.router.KRouter;
import com.netease.cloudmusic.router.RouterPath;
import com.netease.cloudmusic.router.RouterUris;
import com.welrevan.sdk.HGameSdk;

import java.time.Duration;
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

/**
 * Partner TV rights SDK: the init page starts the partner's SDK; when the TV's account app signs the user
 * in, the SDK asks the partner's pay server for the pay permission, which is not granted here, so the page closes
 * without opening the member page.
 */
@RunWith(RobolectricTestRunner.class)
public class HisenseInitActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void partnerSignInWithoutPayPermissionClosesThePage() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    // the partner TV has its account app
    PackageInfo accountApp = new PackageInfo();
    accountApp.packageName = "com.hisense.hitv.hicloud.account";
    shadowOf(app.getPackageManager()).installPackage(accountApp);
    KRouter.INSTANCE.route(new UriRequest(app, RouterUris.buildUri(List.of(RouterPath.HisenseInitActivity))));
    HisenseInitActivity page = Robolectric.buildActivity(HisenseInitActivity.class, opened(HisenseInitActivity.class)).setup().get();
    assertFalse(HGameSdk.getInstance().isLoggedIn());

    // the account app signs the user in and tells the apps
    app.sendBroadcast(new Intent("com.hisense.hitv.hicloud.account.NEW_CUSTOMER")
        .putExtra("Token", "tk").putExtra("CustomerId", 4711).putExtra("Name", "viewer"));
    for (int i = 0; i < 100 && !page.isFinishing(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      Thread.sleep(100);
    }
    assertTrue(page.isFinishing());
    assertTrue(HGameSdk.getInstance().isLoggedIn());
    assertFalse(GameSdkUtils.payEnabled);
    // no member page, no account app page
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  /** The last started activity of that class, as the system would start it. */
  private static Intent opened(Class<?> activity) {
    shadowOf(Looper.getMainLooper()).idle();
    Intent next, found = null;
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) found = next;
    }
    assertNotNull("the route opens " + activity.getSimpleName(), found);
    return found;
  }
}
