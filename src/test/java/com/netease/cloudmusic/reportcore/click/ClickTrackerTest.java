/*
 * Checks click reporting with a reporter lambda that stores the event name into each params map
 * and collects the maps. A FrameLayout page gets a page id and two buttons. play is given a click
 * policy and cover an exposure policy. Both click-callback pairs run, yet exactly one "_ec" event
 * comes out, for play, with "_oid" set to its element id and "_spm" set to the element-then-page
 * chain. That same chain must also show up as DataReport's add refer and inside its mutable refer.
 */
package com.netease.cloudmusic.reportcore.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;
import android.widget.FrameLayout;

import com.netease.cloudmusic.bilog.event.ElementBuilder;
import com.netease.cloudmusic.bilog.event.ReportHelper;
import com.netease.cloudmusic.report.ReportPolicy;
import com.netease.cloudmusic.report.inner.DataReportInner;
import com.netease.cloudmusic.reportcore.ReportConfig;
import com.netease.cloudmusic.reportcore.datareport.DataReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A click is reported for the nearest element whose policy allows clicks, with its chain as the refer. */
@RunWith(RobolectricTestRunner.class)
public class ClickTrackerTest {
    @Test
    public void clickFollowsPolicyAndSetsRefer() {
        Application app = RuntimeEnvironment.getApplication();
        List<Map<String, Object>> events = new ArrayList<>();
        // The reporter mutates the map it is handed, adding "event", so each recorded map carries
        // its event name next to the reported params.
        ReportHelper.Companion.init(app, DataReportInner.getInstance(), ReportConfig.newBuilder()
                .setReporter((event, params) -> { params.put("event", event); events.add(params); }).build());
        FrameLayout page = new FrameLayout(app);
        Button play = new Button(app);
        Button cover = new Button(app);
        page.addView(play);
        page.addView(cover);
        DataReport.getInstance().setPageId(page, "page_tv_home");
        // Only play's policy allows clicks; cover's exposure policy is what keeps its click from
        // producing an event.
        ElementBuilder.Companion.newBuilder(play).setElementId("btn_play").setPolicy(ReportPolicy.REPORT_POLICY_CLICK);
        ElementBuilder.Companion.newBuilder(cover).setElementId("cell_cover").setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE);

        ClickTracker.onClickStart(play);
        ClickTracker.onClickEnd(play);
        // cover goes through the beforeClick/afterClick pair rather than onClickStart/onClickEnd,
        // so both entry points are driven.
        ClickTracker.beforeClick(cover);
        ClickTracker.afterClick(cover);

        // A count of one shows the cover click reported nothing.
        assertEquals(1, events.size());
        assertEquals("_ec", events.get(0).get("event"));
        assertEquals("btn_play", events.get(0).get("_oid"));
        // The chain joins the element id and the enclosing page id with "|", innermost first.
        assertEquals("btn_play|page_tv_home", events.get(0).get("_spm"));
        assertEquals("btn_play|page_tv_home", DataReport.getInstance().getAddRefer());
        assertTrue(DataReport.getInstance().getMutableRefer().contains("btn_play|page_tv_home"));
    }
}
