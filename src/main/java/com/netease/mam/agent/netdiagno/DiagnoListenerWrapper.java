/*
 * Adapts a caller's OnNetDiagnoListener to NetworkDiagnoListener. A finished result is converted
 * to JSON and handed to the caller as a string, then passed to the DataCollector when one exists.
 */
package com.netease.mam.agent.netdiagno;

import com.netease.mam.agent.collector.DataCollector;
import com.netease.mam.agent.util.JsonUtil;
import com.netease.mam.agent.util.NetworkUtils;

import org.json.JSONException;

public class DiagnoListenerWrapper implements NetworkDiagnoListener {

    private OnNetDiagnoListener listener;

    public DiagnoListenerWrapper(OnNetDiagnoListener l) {
        this.listener = l;
    }

    @Override
    public void onDiagnoFinished(NetDiagnoResult result) {
        if (result == null) {
            return;
        }
        if (listener != null) {
            String netDiagno;
            try {
                netDiagno = JsonUtil.toJson(result);
            } catch (JSONException e) {
                // A JSON failure still notifies the caller, with an error string in place of the
                // result.
                netDiagno = "error: " + e.toString();
            }
            listener.onDiagnoFinished(netDiagno);
        }
        if (DataCollector.getInstance() != null) {
            DataCollector.getInstance().addNetDiagno(result);
        }
    }

    @Override
    public boolean onPreDiagnoseStartCheck(DiagnoTask task) {
        // Stamps the network environment just before the task is checked, then always lets it
        // proceed.
        task.setNetEnvironment(NetworkUtils.getNetEnvironment());
        return true;
    }
}
