package com.ju.component.account.api.info;

import com.ju.api.annotation.JuClassAnnotation;

/**
 * 账号组件提供的信息
 */
@JuClassAnnotation
public interface IInfo {
}
