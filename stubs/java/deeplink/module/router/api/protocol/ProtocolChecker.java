// Stand-in for the deep-link module's protocol checker: the support state of a request's protocol.
package deeplink.module.router.api.protocol;

import com.sankuai.waimai.router.core.UriRequest;

/**
 * The support state the router's protocol check puts on a request: 0 unknown or supported, 1 the
 * protocol needs a newer app version.
 */
public class ProtocolChecker {

    public static final String FIELD_SUPPORT_STATE = "deeplink.protocol.support_state";

    public static int getSupportState(UriRequest request) {
        return request == null ? 0 : request.getIntField(FIELD_SUPPORT_STATE, 0);
    }
}
