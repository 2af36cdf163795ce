/*
 * Generic result callback: onSuccess receives the value, and onFailure receives an integer code
 * and a message.
 */
package com.ju.api.base;

/**
 * 回调类
 */
public interface ICallback<T> {

    void onSuccess(T t);

    void onFailure(int code, String msg);

}
