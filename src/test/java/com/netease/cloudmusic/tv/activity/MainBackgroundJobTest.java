package com.netease.cloudmusic.tv.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.netease.cloudmusic.meta.virtual.UserPrivilege;
import com.netease.cloudmusic.music.audioeffect.EffectCardManager;
import com.netease.cloudmusic.session2.SessionManager;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.ProgramStart;

/** Background sync: once the home page is up, its start-up work fetches the signed-in user's membership and stores it with the profile, and the effect cards; while it stays in front, the liked songs are synced every ten minutes. */
@RunWith(RobolectricTestRunner.class)
public class MainBackgroundJobTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void homePageSyncsTheUsersMembership() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    Intent home = null;
    for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
      if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) home = next;
    }
    // the user signs in on the login screen, the phone confirming its QR code
    ProgramStart.login(server);

    Robolectric.buildActivity(MainActivity.class, home).setup().visible();
    // the catalogue user's TV membership
    waitFor(() -> tvMembershipExpiry() == 1893456000000L);
    // and the visual effect cards the server lists, which the player's mode dialog builds its cards from
    List<String> cards = List.of("Classic Vinyl", "Lonely Planet", "Ripple", "Scale Bars");
    waitFor(() -> EffectCardManager.INSTANCE.loadCards().stream().map(EffectCardManager.EffectCardType::getTitle).collect(Collectors.toList()).equals(cards));
    // while the home page stays in front, the liked songs are synced again every ten minutes
    for (int round = 0; round < 2; round++) {
      int before = server.hits("song/like/changes");
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
      waitFor(() -> server.hits("song/like/changes") > before);
    }
  }

  private static long tvMembershipExpiry() {
    UserPrivilege privilege = SessionManager.getInstance().getProfile().getUserPrivilege();
    return privilege == null ? 0L : privilege.getTvExpireTime();
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
