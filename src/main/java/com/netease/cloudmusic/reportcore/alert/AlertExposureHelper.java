package com.netease.cloudmusic.reportcore.alert;

import com.netease.cloudmusic.reportcore.datareport.DataReport;

/**
 * Exposure data of alerts (dialogs, pop-ups) for play reports.
 */
public class AlertExposureHelper {

    public static class MultiReferProvider {

        /**
         * The refer chain of the pages and alerts seen before the play, as the data report keeps it.
         */
        public static String getMultiRefer() {
            return DataReport.getInstance().getMutableRefer();
        }
    }
}
