/*
 * Provider that registers IotDefaultServer with ServiceFacade under the key "iotServer" when
 * services are registered.
 */
package com.netease.cloudmusic.iot

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.iot.common.IotServiceProvider

class IotProvider : IotServiceProvider() {
    override fun registerServices() {
        ServiceFacade.put("iotServer", IotDefaultServer)
    }
}
