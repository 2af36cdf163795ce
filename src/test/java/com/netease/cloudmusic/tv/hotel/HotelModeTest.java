package com.netease.cloudmusic.tv.hotel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.netease.cloudmusic.app.LoadingActivity;
import com.netease.cloudmusic.core.customconfig.CustomConfigPrefs;
import com.netease.cloudmusic.tv.activity.MainActivity;
import com.netease.cloudmusic.utils.ChannelUtils;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/**
 * Hotel mode: the server's client config names this TV's channel an auto-logout hotel. A link that opens the
 * app then first asks the server whether the guest's account still holds: it does, the home page opens with the link;
 * after the guest's checkout it does not, and the login code is shown with the hotel's notice instead.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelModeTest {
  private static final String TIP = "You are signed out when you check out";
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void linkAfterCheckoutAsksForLoginAgain() throws Exception {
    // the config an earlier start received from the server (the app reads it once a run, from what it stored)
    CustomConfigPrefs.INSTANCE.saveConfig("IuRPVVmc3WWul9fT", "{\"iot#tv_hotel_config\":{\"hotelsAutoLogout\":[\""
        + ChannelUtils.channel + "\"],\"hotelsLogout12Clock\":[],\"tipsAutoLogout\":\"" + TIP + "\"}}", 1);
    server = ApiServer.start(0);
    ProgramStart.run(server);
    onWifi(RuntimeEnvironment.getApplication());
    waitFor(HotelRemoteConfig.Companion::isAutoLogoutHotel);
    ProgramStart.login(server);
    opened(MainActivity.class);

    // the guest's account holds: the link goes on to the home page
    LoadingActivity loading = link();
    assertNotNull(ProgramStart.home());
    assertNull(login(loading));

    // the guest checks out; the next link shows the login code with the hotel's notice, and no home page
    call("/stub/hotel/checkout");
    LoadingActivity again = link();
    waitFor(() -> login(again) != null);
    View notice = find(login(again).getDialog().getWindow().getDecorView(), TIP);
    assertNotNull(notice);
    assertNull(opened(MainActivity.class));
  }

  /** A link the TV's launcher hands over as it starts the app's launcher screen. */
  private LoadingActivity link() {
    Intent link = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
        .putExtra("URL", "nmcloudmusictv://ng/playlist/detail?LIST_ID=401");
    return Robolectric.buildActivity(LoadingActivity.class, link).setup().get();
  }

  /** The TV is on Wi-Fi. */
  private static void onWifi(Application app) {
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
  }

  private static DialogFragment login(LoadingActivity activity) {
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
      if (f instanceof DialogFragment && "login".equals(f.getTag()) && ((DialogFragment) f).getDialog() != null) return (DialogFragment) f;
    }
    return null;
  }

  private void call(String path) throws Exception {
    try (InputStream in = new URL("http://127.0.0.1:" + server.port() + path).openStream()) {
      in.readAllBytes();
    }
  }

  /** The last started activity of that class, or null. */
  private static Intent opened(Class<?> activity) {
    shadowOf(Looper.getMainLooper()).idle();
    Intent next, found = null;
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) found = next;
    }
    return found;
  }

  private static View find(View v, String text) {
    if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View t = find(((ViewGroup) v).getChildAt(i), text);
        if (t != null) return t;
      }
    }
    return null;
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
