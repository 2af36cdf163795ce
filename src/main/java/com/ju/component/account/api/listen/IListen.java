package com.ju.component.account.api.listen;

import com.ju.api.annotation.JuClassAnnotation;

/**
 * 账号组件支持的监听者
 */
@JuClassAnnotation
public interface IListen {

}
