package com.ju.component.account.api.listen;

import com.ju.api.annotation.JuMethodAnnotation;
import com.ju.component.account.entity.AccountSecretEntity;

/**
 * 秘钥信息变化的监听者
 */
public interface IUserLoginStatusChangeListener {
    /**
     * 账号状态发生变更
     *
     * @param businessType 操作类型
     * @param secret       秘钥信息
     */
    @JuMethodAnnotation
    void onUserLoginStatusChanged(AccountSecretEntity secret, int businessType);
}
