package com.netease.cloudmusic.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.ProgramStart;

/**
 * After a QR login the app runs on: the work it starts in the background once signed in ends in no uncaught
 * exception (which the app's crash handler hands on to the platform's, ending the process on a TV).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LoginRunsOnTest {
  private ApiServer server;
  private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

  @After
  public void stop() {
    Thread.setDefaultUncaughtExceptionHandler(before);
    ProgramStart.stop(server);
  }

  @Test
  public void appRunsOnAfterSigningIn() throws Exception {
    List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
    server = ApiServer.start(0);
    ProgramStart.run(server);
    ProgramStart.login(server);
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertEquals(List.of(), uncaught);
  }
}
