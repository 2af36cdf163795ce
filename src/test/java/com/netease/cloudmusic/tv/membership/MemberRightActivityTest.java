package com.netease.cloudmusic.tv.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.MainActivity;
import com.netease.cloudmusic.vip.OrderDetailFetcher;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import start.ProgramStart;

/**
 * Membership by QR: the VIP tab's buy button opens the cashier page, which lists the products on sale;
 * the product in focus gets an order whose pay address its QR code shows, and the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MemberRightActivityTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void buyButtonOpensCashierWhoseChosenProductStaysUnpaid() throws Exception {
    // a TV has no touch screen: its windows are out of touch mode, so the remote's keys move the focus
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    // the TV is online from the start (the cashier opens only then; a change of network reloads the VIP tab)
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    server = ApiServer.start(0);
    ProgramStart.run(server);
    ProgramStart.login(server);

    // the VIP tab as the TV's launcher opens it
    Intent tab = ProgramStart.open("nmcloudmusictv://ng/homepage/tvmain?tabCode=TAB_VIP_CONTENT", MainActivity.class);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().visible().get();
    View pager = main.findViewById(R.id.vpContent);
    waitFor(() -> pager.findViewById(R.id.buyVipBtn) != null && pager.findViewById(R.id.buyVipBtn).isShown());
    // the remote's down key takes the focus from the tab bar into the page's top row (the banner below the tab),
    // the left key onto the buy button, and OK presses it
    View buy = pager.findViewById(R.id.buyVipBtn);
    ProgramStart.press(main.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN);
    for (int i = 0; i < 3 && !buy.isFocused(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      ProgramStart.press(main.getWindow(), KeyEvent.KEYCODE_DPAD_LEFT);
    }
    assertTrue("the buy button has the focus: " + main.getWindow().getDecorView().findFocus(), buy.isFocused());
    ProgramStart.press(main.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);

    MemberRightActivity page = Robolectric.buildActivity(MemberRightActivity.class, started(MemberRightActivity.class)).setup().visible().get();
    // the button asks for the black VIP (the switch is on); the list has none, so the page opens on VIP Plus
    waitFor(() -> texts(page.getWindow().getDecorView()).containsAll(List.of("VIP Plus, 1 month", "VIP Plus, 12 months")));
    // the first product takes focus: its order is made and its pay address drawn as the QR code
    CashierViewModel cashier = new ViewModelProvider(page).get(CashierViewModel.class);
    ImageView qr = page.findViewById(R.id.aao);
    waitFor(() -> cashier.getSelectedCashier() != null && "9150101".equals(cashier.getSelectedCashier().getStoreSkuId())
        && cashier.getProductCodeLiveData().getValue() != null
        && cashier.getProductCodeLiveData().getValue().getCashierMap().containsValue(cashier.getSelectedCashier())
        && qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null);
    String payUrl = cashier.getProductCodeLiveData().getValue().getCashierMap().keySet().iterator().next();
    assertTrue(payUrl, payUrl.endsWith("/" + cashier.getOrderId()));

    // the phone opens the address: no payment is taken, and the status polling finds the order unpaid
    HttpURLConnection pay = (HttpURLConnection) new URL(payUrl).openConnection();
    pay.getResponseCode();
    pay.disconnect();
    for (int i = 0; i < 8; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertEquals(0, (int) OrderDetailFetcher.INSTANCE.fetchOrderDetail(Long.parseLong(cashier.getOrderId())).getStatus());
  }

  private static Intent started(Class<?> activity) {
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    Intent next = app.getNextStartedActivity();
    while (next != null && (next.getComponent() == null || !activity.getName().equals(next.getComponent().getClassName()))) {
      next = app.getNextStartedActivity();
    }
    assertNotNull(activity.getSimpleName() + " is started", next);
    return next;
  }

  private static List<String> texts(View v) {
    List<String> out = new ArrayList<>();
    if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
    }
    return out;
  }

  /** Runs the main looper (the app's timers) while its background calls go on, until the condition holds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
