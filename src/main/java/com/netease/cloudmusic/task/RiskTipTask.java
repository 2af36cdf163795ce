/*
 * Shows a risk-tip dialog and logs statistics for its impression and button clicks, tagged with
 * the caller's source type. showRiskTip is the working entry point; the task methods throw
 * AbstractMethodError, and with the null context passed to LoadingTask every main-thread callback
 * is skipped.
 */
package com.netease.cloudmusic.task;

import android.content.Context;
import android.view.View;

import com.netease.cloudmusic.meta.Comment;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.ui.MaterialDiloagCommon.MaterialDialogHelper;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.util.Map;

public class RiskTipTask extends LoadingTask<String, Void, Map<Integer, Comment>> {
    protected RiskTipTask() {
        super(null);
    }

    /**
     * The impression is logged as soon as the dialog is requested; the positive button logs a
     * click only when url is non-empty, url has no other use here, and the cancel button always
     * logs. Each click is wrapped in ClickTracker start and end calls.
     */
    public static void showRiskTip(final Context context, String title, String subtitle, String confim, final String url, final String sourceType) {
        MaterialDialogHelper.materialDialogWithPositiveBtnAndTitle(context, title, subtitle, confim, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.startClick(v);
                if (StringUtils.isNotEmpty(url)) {
                    StatisticsUtils.logWithMspm("click", "5d79f2ee85e0a4df81be861b", "page", "", "type", "popupwindow", "content_type", "risk_tip", "source_type", sourceType, "button", "morehelp");
                }
                ClickTracker.endClick(v);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.startClick(v);
                StatisticsUtils.logWithMspm("click", "5d79f2ee85e0a4df81be861b", "page", "", "type", "popupwindow", "content_type", "risk_tip", "source_type", sourceType, "button", "cancel");
                ClickTracker.endClick(v);
            }
        });
        StatisticsUtils.logWithMspm("impress", "5d79f23b85e0a4df81be860a", "page", "", "type", "popupwindow", "content_type", "risk_tip", "source_type", sourceType);
    }

    @Override
    protected Map<Integer, Comment> realDoInBackground(String... param) {
        throw new AbstractMethodError();
    }

    @Override
    protected void realOnPostExecute(Map<Integer, Comment> used) {
        throw new AbstractMethodError();
    }
}
