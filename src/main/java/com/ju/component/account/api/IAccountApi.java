package com.ju.component.account.api;

import com.ju.api.component.IComponentApi;
import com.ju.component.account.env.AccountEnv;

/**
 * 账号组件需要对外提供的能力
 */
public interface IAccountApi extends IComponentApi<AccountEnv> {

}
