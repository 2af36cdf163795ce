package com.netease.cloudmusic.common

import com.netease.cloudmusic.INoProguard

/**
 * Delegates service lookup and registration to [ServiceFacade].
 */
object ServiceRegistry {
    fun <T> get(clazz:Class<T>):T{
        return ServiceFacade.get(clazz)
    }

    /**
     * A null class is passed to ServiceFacade unchanged.
     */
    fun put(clazz: Class<*>?, impl:INoProguard){
        ServiceFacade.put(clazz, impl)
    }
}
