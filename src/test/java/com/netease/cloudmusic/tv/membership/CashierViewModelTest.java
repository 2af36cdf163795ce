package com.netease.cloudmusic.tv.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.cloudmusic.audio.auth.AuthState;
import com.netease.cloudmusic.audio.auth.LoginApi;
import com.netease.cloudmusic.module.vip.meta.ItemOrderInfo;
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager;
import com.netease.cloudmusic.vip.OrderDetailFetcher;
import com.netease.membership.bean.BuyMemberResult;
import com.netease.membership.bean.CashierVo;
import com.netease.membership.bean.ProductCodeInfo;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.ProgramStart;

/** Membership purchase by QR (job 11): a chosen product gets an order and its pay link; unpaid, the cashier keeps polling and grants nothing. */
@RunWith(RobolectricTestRunner.class)
public class CashierViewModelTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void chosenProductGetsAnOrderThatStaysUnpaid() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    String key = LoginApi.requestLoginKey();
    try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/stub/qrcode/confirm?key=" + key).openStream()) {
      in.readAllBytes();
    }
    assertEquals(AuthState.AUTH_SUCCESS, LoginApi.checkQrLoginState(key));
    BuyMemberResult before = BuyStatusManager.INSTANCE.getBuyStatusLiveData().getValue();

    // as the cashier page does when a product gets focus
    CashierViewModel cashier = new CashierViewModel();
    CashierVo product = new CashierVo();
    product.setStoreSkuId("10086");
    product.setName("TV VIP 1 month");
    product.setBusiness("TVBVip");
    cashier.selectCashier(product);
    for (int i = 0; i < 60 && cashier.getProductCodeLiveData().getValue() == null; i++) {
      idle(200);
    }
    ProductCodeInfo code = cashier.getProductCodeLiveData().getValue();
    assertNotNull("the cashier shows a pay code", code);
    String link = code.getCashierMap().keySet().iterator().next();
    assertTrue(link, link.endsWith("/stub/pay/" + cashier.getOrderId()));

    // the status polls (every 3 s) find the order unpaid: no purchase is reported
    for (int i = 0; i < 8; i++) {
      idle(1000);
    }
    ItemOrderInfo order = OrderDetailFetcher.INSTANCE.fetchOrderDetail(Long.parseLong(cashier.getOrderId()));
    assertEquals(Integer.valueOf(0), order.getStatus());
    assertSame(before, BuyStatusManager.INSTANCE.getBuyStatusLiveData().getValue());
  }

  private static void idle(long ms) throws InterruptedException {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    Thread.sleep(50);
  }
}
