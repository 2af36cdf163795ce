package com.ju.component.account.api.listen;

import com.ju.api.annotation.JuMethodAnnotation;
import com.ju.component.account.entity.AccountCustomerInfo;
import com.ju.component.account.entity.AccountSecretEntity;

/**
 * 账号信息变更监听者，为了区分各个类型的监听者处理秘钥和账号信息监听
 */
public interface IAccountInfoChangeListener {
    /**
     * 秘钥信息变更监听回调
     *
     * @param businessType 操作类型
     * @param secret       账号秘钥
     */
    @JuMethodAnnotation
    void onSecretInfoChanged(AccountSecretEntity secret, int businessType);

    /**
     * 账号信息变更监听回调
     *
     * @param info 账号信息，包含用户名头像等
     */
    @JuMethodAnnotation
    void onAccountInfoChanged(AccountCustomerInfo info);
}
