/*
 * Declares no members; it only marks a type as Presentable.
 */
package com.netease.cloudmusic.tv.presenter.bean;

public  interface Presentable {
}
