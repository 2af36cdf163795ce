// Stand-in for the Xiaomi TV client SDK's MitvClient (not served): the TV's billing client. Here no pay service is reachable, so
// every order stays unpaid: no short key (pay page) is handed out.
package com.xiaomi.mitv.client;

import com.xiaomi.mitv.entity.OrderInfoParam;
import com.xiaomi.mitv.exception.MitvCommonException;

public class MitvClient {
    /** The pay service's JSON reply; status 0 with data.shortKey would open a pay page. */
    public static String createShortkey(OrderInfoParam param, int timeout, int retry, boolean debug) throws MitvCommonException {
        if (param == null || param.customerOrderId == null) {
            throw new MitvCommonException("no order");
        }
        return "{\"status\":1,\"msg\":\"pay service not available\"}";
    }
}
