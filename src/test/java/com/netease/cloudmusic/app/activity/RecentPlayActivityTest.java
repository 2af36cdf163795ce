package com.netease.cloudmusic.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.leanback.tab.LeanbackViewPager;

import com.netease.cloudmusic.iot.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recent plays: the TAB extra, injected by the router, opens the pager on that tab. */
@RunWith(RobolectricTestRunner.class)
public class RecentPlayActivityTest {

  @Test
  public void tabExtraSelectsPodcastTab() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecentPlayActivity.class).putExtra("TAB", 1);
    RecentPlayActivity activity = Robolectric.buildActivity(RecentPlayActivity.class, intent).setup().get();
    LeanbackViewPager pager = activity.findViewById(ResourceIds.viewPager);
    assertEquals(2, pager.getAdapter().getCount());
    assertEquals(1, pager.getCurrentItem());
  }
}
