/*
 * Background task that asks the server for a privilege message about an action on a song. It
 * copies the song's privilege fields and the requested action into one request object and sends it
 * as a one-element JSON array under "songMessageReq". On completion it shows the first response's
 * message as a toast, or a fixed fallback message.
 */
package com.netease.cloudmusic.utils.privilege;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.meta.virtual.SongPrivilege;
import com.netease.cloudmusic.module.vipprivilege.SongActionRequest;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.request.ApiRequest;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class IotSongPrivilegeCheckTask extends LoadingTask<SongActionRequest, Void, List<IotSongPrivilegeCheckResp>> {

    public IotSongPrivilegeCheckTask(Context context) {
        super(context);
    }

    @Override
    protected List<IotSongPrivilegeCheckResp> realDoInBackground(SongActionRequest... params) throws IOException, JSONException {
        // Only the first parameter is used, and its music must carry a non-null privilege object,
        // or the getters below throw.
        SongActionRequest request = params[0];
        SongPrivilege songPrivilege = request.getMusic().getSp();
        IotSongPrivilegeCheckerReq checkerReq = new IotSongPrivilegeCheckerReq();
        // The matched music id is sent rather than the plain id.
        checkerReq.setSongId(request.getMusic().getMatchedMusicId());
        checkerReq.setStatus(songPrivilege.getOfflinestatus());
        checkerReq.setPlayBr(songPrivilege.getPlayMaxLevel());
        checkerReq.setDownloadBr(songPrivilege.getDownMaxLevel());
        checkerReq.setFlag(songPrivilege.getFlag());
        checkerReq.setOperate(request.getAction());
        checkerReq.setSubp(songPrivilege.getSubPriv());
        checkerReq.setFee(songPrivilege.getFee());
        JSONArray jsonArray = new JSONArray();
        // JSON.toJSON turns the request bean into a JSON object through its getters, and that
        // object is the array's only element.
        jsonArray.add(JSON.toJSON(checkerReq));
        ApiRequest apiRequest = RequestFactory.createUrlRequest("privilege/song/wears/message/get").addParam("songMessageReq",
                jsonArray.toString());
        return apiRequest.getList(IotSongPrivilegeCheckResp.class);
    }

    @Override
    protected void realOnPostExecute(List<IotSongPrivilegeCheckResp> result) {
        // A null or empty list, or a blank first message, shows the fixed fallback toast; only the
        // first response is ever used.
        if (result == null || result.isEmpty() || TextUtils.isEmpty(result.get(0).getMessage())){
            DialogUtils.showToast("数据异常，暂不支持播放");
        }else{
            DialogUtils.showToast(result.get(0).getMessage());
        }
    }
}
