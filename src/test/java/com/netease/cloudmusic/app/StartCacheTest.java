package com.netease.cloudmusic.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.netease.cloudmusic.common.AppPaths;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.ProgramStart;

/** The program's start: the caches it measures in the background stay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StartCacheTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void startKeepsTheSongsAndCoversCachedEarlier() throws Exception {
    // a song played earlier (1001, not a local file) and an album cover are in the app's caches
    File audio = new File(AppPaths.AUDIO_CACHE_DIR, "1001");
    File cover = new File(AppPaths.ALBUM_IMAGE_DIR, "1001.jpg");
    audio.getParentFile().mkdirs();
    cover.getParentFile().mkdirs();
    try (FileOutputStream a = new FileOutputStream(audio); FileOutputStream c = new FileOutputStream(cover)) {
      a.write(new byte[4096]);
      c.write(new byte[1024]);
    }
    long started = System.currentTimeMillis();
    server = ApiServer.start(0);
    ProgramStart.run(server);
    // the start measures the caches in the background 6 s after the app is created
    while (System.currentTimeMillis() - started < 10_000) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(200);
    }
    assertTrue("the cached song stays", audio.exists());
    assertTrue("the cached cover stays", cover.exists());
  }
}
