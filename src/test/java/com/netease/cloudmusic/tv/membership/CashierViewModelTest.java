package com.netease.cloudmusic.tv.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager;
import com.netease.cloudmusic.vip.OrderDetailFetcher;
import com.netease.membership.bean.CashierVo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.ProgramStart;

/**
 * Membership by QR, the cashier's model: choosing a product
 * creates an order and gives the address its QR code shows; the status polling finds it unpaid and reports no purchase.
 */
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
    ProgramStart.login(server);
    Object statusBefore = BuyStatusManager.INSTANCE.getBuyStatusLiveData().getValue();

    // the product the cashier list hands on when the user picks it: one month of TV VIP, no auto-renew
    CashierViewModel cashier = new CashierViewModel();
    CashierVo product = new CashierVo();
    product.setStoreSkuId("55001");
    product.setName("TV VIP 1 month");
    product.setBusiness("TVBVip");
    product.setPosition(0);
    cashier.selectCashier(product);
    waitFor(() -> cashier.getProductCodeLiveData().getValue() != null);

    String orderId = cashier.getOrderId();
    String payUrl = cashier.getProductCodeLiveData().getValue().getCashierMap().keySet().iterator().next();
    assertTrue(payUrl, !orderId.isEmpty() && payUrl.endsWith("/" + orderId));
    assertSame(product, cashier.getProductCodeLiveData().getValue().getCashierMap().get(payUrl));

    // two rounds of the 3 s status polling: the order is still waiting for payment, and no purchase is reported
    for (int i = 0; i < 14; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertEquals(0, (int) OrderDetailFetcher.INSTANCE.fetchOrderDetail(Long.parseLong(orderId)).getStatus());
    assertSame(statusBefore, BuyStatusManager.INSTANCE.getBuyStatusLiveData().getValue());
    assertNotEquals(Boolean.TRUE, cashier.getCompletedLiveData().getValue());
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
