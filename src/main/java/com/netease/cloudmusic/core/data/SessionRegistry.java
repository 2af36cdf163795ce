/*
 * Registers a new SessionImpl as the ISession service, so ServiceFacade lookups of ISession can
 * return a session once this has run.
 */
package com.netease.cloudmusic.core.data;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ISession;

public class SessionRegistry {

    public static void register() {
        ServiceFacade.put(ISession.class, new SessionImpl());
    }

}
