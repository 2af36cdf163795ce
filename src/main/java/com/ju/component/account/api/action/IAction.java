package com.ju.component.account.api.action;

import com.ju.api.annotation.JuClassAnnotation;

/**
 * 账号组件支持的接口
 */
@JuClassAnnotation
public interface IAction {


}
