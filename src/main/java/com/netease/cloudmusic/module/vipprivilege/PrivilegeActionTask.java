/*
 * Fetches the server's privilege message for one song action in the background. The first
 * request's song privilege record supplies the id, fee and flag, the request supplies the action
 * code, and the reply is parsed into a PrivilegeAction. The post-execute hook does nothing with
 * that result.
 */
package com.netease.cloudmusic.module.vipprivilege;

import android.content.Context;

import com.netease.cloudmusic.meta.virtual.ResourcePrivilege;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.task.LoadingTask;

import java.io.IOException;

import org.json.JSONException;

/**
 * 权限检查，主要是，播放，或者下载、喜欢、分享
 *
 */
public class PrivilegeActionTask extends LoadingTask<SongActionRequest, Void, PrivilegeAction> {
    public PrivilegeActionTask(Context context) {
        super(context);
    }

    @Override
    protected PrivilegeAction realDoInBackground(SongActionRequest... params) throws IOException, JSONException {
        // Only the first request is read, so any extra requests are ignored and an empty array
        // throws.
        SongActionRequest param = params[0];
        ResourcePrivilege sp = param.getMusic().getSp();
        // Each value is turned into a string by concatenation, so an action of 2 is sent as "2".
        return RequestFactory.createUrlRequest("privilege/song/message/get")
                .addStringParams("id", "" + sp.getId(),
                        "fee", "" + sp.getFee(),
                        "flag", "" + sp.getFlag(),
                        "op", "" + param.getAction())
                .getObject(PrivilegeAction.class);
    }

    @Override
    protected void realOnPostExecute(PrivilegeAction result) {

    }
}
