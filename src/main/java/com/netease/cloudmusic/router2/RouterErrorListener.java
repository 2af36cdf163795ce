/*
 * Handles router completion callbacks: recordErrorInfo logs errors through IotLogger, and onError
 * shows them as a toast in router debug mode. onError uses the message stored on the request, or
 * else picks a string resource by error code. For some 404 requests it returns early and shows
 * nothing. The shared INSTANCE holds no state, and successes are ignored.
 */
package com.netease.cloudmusic.router2;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.update.UpdateNotificationHelper;
import com.netease.cloudmusic.resources.ResourceIds;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.SettingsStore;
import com.netease.cloudmusic.utils.StringUtils;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.OnCompleteListener;

import deeplink.module.router.api.protocol.ProtocolChecker;

import java.util.Arrays;

public class RouterErrorListener extends OnCompleteListener {

    public static final RouterErrorListener INSTANCE = new RouterErrorListener();

    @Override
    public void recordErrorInfo(Object... objects) {
        // The arguments are joined by StringUtils.joinCollection with "|" as separator, after a
        // fixed prefix.
        IotLogger.error("RouterListener", "router error:"
                + StringUtils.joinCollection(Arrays.asList(objects), "|"));
    }

    @Override
    public void onError(@NonNull UriRequest request, int code) {
        // A message set on the request under this key wins over the code-based defaults below.
        String message = request.getStringField("com.sankuai.waimai.router.core.error.msg", null);
        if (TextUtils.isEmpty(message)) {
            switch (code) {
                case 404:
                    // Demoted requests with a non-empty URI end here silently.
                    if (RouterRequestUtils.isDemotedRequest(request)) {
                        return;
                    }
                    // Also silent when ProtocolChecker reports state 1 for the request, an update
                    // reminder is due, and SettingsStore returns true for
                    // updateWhenProtocolNotSupport.
                    if (ProtocolChecker.getSupportState(request) == 1
                            && UpdateNotificationHelper.shouldRemindUpdate()
                            && SettingsStore.getValue(false, Boolean.FALSE, "updateWhenProtocolNotSupport")) {
                        return;
                    }
                    // Other 404s fall back to ResourceIds.idThird, 403 to idSecond, and any other
                    // code to idFirst.
                    message = ApplicationWrapper.getInstance().getResources().getString(ResourceIds.idThird);
                    break;
                case 403:
                    message = ApplicationWrapper.getInstance().getResources().getString(ResourceIds.idSecond);
                    break;
                default:
                    message = ApplicationWrapper.getInstance().getResources().getString(ResourceIds.idFirst);
                    break;
            }
        }
        // A toast is shown only in the router's debug mode, with the code and URI appended.
        // Otherwise nothing is displayed, not even a resolved message.
        if(Debugger.isEnableDebug()) {
            // For example, code 403 with message m gives m(403), followed by the request URI on a
            // new line.
            message += "(" + code + ")";
            message += "\n" + request.getUri().toString();
            Toast.makeText(request.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onSuccess does nothing.
     */
    @Override
    public void onSuccess(@NonNull UriRequest request) {

    }

}
