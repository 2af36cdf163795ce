package com.netease.cloudmusic.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Third-party ad monitors: each vendor's URL gets its own macros and a nonce, unless the ad blacklists the vendor. */
@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
  @Test
  public void monitorUrlsAreResolvedByVendor() {
    String miaozhen = AdUtils.INSTANCE.resolveMonitorUrl("https://g.cn.miaozhen.com/x?k=1&o=__OS__", null);
    assertTrue(miaozhen, miaozhen.contains("o=0"));
    assertNotNull(Uri.parse(miaozhen).getQueryParameter("neteaseId"));

    String doubleclick = AdUtils.INSTANCE.resolveMonitorUrl("https://ad.doubleclick.net/ddm/ad;dc_rdid=;ord=", null);
    assertTrue(doubleclick, doubleclick.matches("https://ad\\.doubleclick\\.net/ddm/ad;dc_rdid=[0-9A-F]{32};ord=\\d+\\?neteaseId=\\d+"));

    // a blacklisted vendor and an unknown host are called as given
    String blocked = "https://v.admaster.com.cn/i?a=__OS__";
    assertEquals(blocked, AdUtils.INSTANCE.resolveMonitorUrl(blocked, Set.of("admaster")));
    String other = "https://monitor.example/imp?o=__OS__";
    assertEquals(other, AdUtils.INSTANCE.resolveMonitorUrl(other, Set.of()));
  }
}
