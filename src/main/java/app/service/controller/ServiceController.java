/*
 * Groups registration of one service with the lifecycle, proxy and observable interfaces: execute
 * registers a service and can throw DuplicateServiceException, post takes one back out, and init
 * and destroy bracket both.
 */
package app.service.controller;

import androidx.annotation.NonNull;

import app.service.api.ServiceLifecycle;
import exception.DuplicateServiceException;
import app.kit.common.core.service.impl.BaseService;
import observable.service.ObservableSubscription;
import proxy.service.ProxyAccessor;
import uniqueid.UniqueIdentity;

/***
 * 功能描述：单一Service注册流程
 *
 */
public interface ServiceController extends ServiceLifecycle, ProxyAccessor, ObservableSubscription {

    /***
     * 注册Service
     */
    <ServiceTick extends BaseService> ServiceTick execute(@NonNull ServiceTick module) throws DuplicateServiceException;

    @Override
    void init();

    @Override
    void destroy();

    /***
     * 注销Service
     */
    <ServiceTick extends BaseService> ServiceTick post(@NonNull ServiceTick module);

    /**
     * Deprecated lookup of a registered service by its UniqueIdentity.
     */
    @Deprecated
    BaseService getService(@NonNull UniqueIdentity uniqueIdentity);
}
