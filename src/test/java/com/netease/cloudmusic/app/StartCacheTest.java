package com.netease.cloudmusic.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.core.customconfig.CustomConfigPrefs;
import com.netease.cloudmusic.tv.hotel.HotelConfigStore;
import com.netease.cloudmusic.tv.hotel.HotelRemoteConfig;
import com.netease.cloudmusic.utils.ChannelUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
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

  @Test
  public void startTrimsTheCachesOverTheHotelLimit() throws Exception {
    // the hotel config an earlier start received and stored: this TV's channel keeps at most 1 MB of caches
    String hotel = "{\"maxCacheMap\":{\"" + ChannelUtils.channel + "\":1}}";
    CustomConfigPrefs.INSTANCE.saveConfig("IuRPVVmc3WWul9fT", "{\"iot#tv_hotel_config\":" + hotel + "}", 1);
    HotelConfigStore.saveConfigJson(hotel);
    // a new process holds no hotel config in memory yet (the other case's start, in this JVM, loaded the default one)
    Field loaded = HotelRemoteConfig.class.getDeclaredField("mHotelRemoteConfig");
    loaded.setAccessible(true);
    loaded.set(null, null);
    // a song played earlier (1001, not a local file) fills 2 MB of the cache
    File audio = new File(AppPaths.AUDIO_CACHE_DIR, "1001");
    audio.getParentFile().mkdirs();
    try (FileOutputStream a = new FileOutputStream(audio)) {
      a.write(new byte[2 * 1024 * 1024]);
    }
    // the app's process start (Robolectric creates the app for each case) measures the caches 6 s later
    long started = System.currentTimeMillis();
    while (System.currentTimeMillis() - started < 10_000) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(200);
    }
    assertFalse("the cache over the limit is trimmed", audio.exists());
  }
}
