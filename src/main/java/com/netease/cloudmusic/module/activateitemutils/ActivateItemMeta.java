/*
 * A mutable holder for an item's activation flag, on-screen rectangle, payload, payload id and
 * optional parent ViewGroup of its video view. The copy constructor and update copy every field
 * except the video container, writing the rectangle's coordinates into this object's own Rect
 * rather than sharing the source's. setPosOnScreen instead stores the given Rect itself, so later
 * updates write into that caller's Rect. reset clears the fields back to the empty state while
 * keeping the same Rect instance.
 */
package com.netease.cloudmusic.module.activateitemutils;

import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;

/**
 * <p>
 * "激活条目" 的描述: 是否激活, 在屏幕上的位置, 条目 payload 及其 id, 以及视频控件的父级容器
 * </p>
 *
 * @param <T> 条目payload. 作为表示一个条目的 "对象描述"
 */
public class ActivateItemMeta<T> implements Serializable, INoProguard {

    public ActivateItemMeta() {
        // The payload id starts as an empty string rather than null, and reset restores that
        // value.
        mPayloadId = "";
    }

    private boolean mActivate;
    private T mPayload;
    /**
     * 规定: 此字段是一定会被赋值的; 实际使用时不应该为空
     */
    private Rect mPosOnScreen = new Rect();
    private String mPayloadId;
    @Nullable
    private ViewGroup mVideoContainer;

    public T getPayload() {
        return mPayload;
    }

    public String getPayloadId() {
        return mPayloadId;
    }

    public Rect getPosOnScreen() {
        return mPosOnScreen;
    }

    /**
     * 获取视频控件的父级容器
     */
    @Nullable
    public ViewGroup getVideoContainer() {
        return mVideoContainer;
    }

    public boolean isActivate() {
        return mActivate;
    }

    public void reset() {
        mActivate = false;
        // Clears the rectangle in place, so any holder of the Rect from getPosOnScreen sees it
        // emptied.
        mPosOnScreen.setEmpty();
        mPayload = null;
        mPayloadId = "";
        mVideoContainer = null;
    }

    public void setActivate(boolean activate) {
        mActivate = activate;
    }

    public void setPayload(T payload) {
        mPayload = payload;
    }

    public void setPayloadId(String payloadId) {
        mPayloadId = payloadId;
    }

    public void setPosOnScreen(Rect posOnScreen) {
        // Stores the reference; a later update() or reset() mutates the caller's Rect.
        mPosOnScreen = posOnScreen;
    }

    public void setVideoContainer(@Nullable final ViewGroup videoContainer) {
        mVideoContainer = videoContainer;
    }

    @Override
    public String toString() {
        // Payloads implementing Identifiable print only their id; the payload id and video
        // container are not printed.
        return "ActivateItemMeta{" +
                "activate=" + mActivate +
                ", mPayload=" + (mPayload instanceof Identifiable ? ((Identifiable) mPayload).getId() : mPayload) +
                ", mPosOnScreen=" + mPosOnScreen +
                '}';
    }

    /**
     * 拷贝, 不会拷贝 videoContainer 属性
     */
    public void update(ActivateItemMeta<T> meta) {
        // The payload is copied by reference, so both metas point to the same payload object.
        this.mPayload = meta.mPayload;
        //noinspection ConstantConditions
        this.mPosOnScreen.set(meta.mPosOnScreen.left, meta.mPosOnScreen.top, meta.mPosOnScreen.right, meta.mPosOnScreen.bottom);
        this.mActivate = meta.mActivate;
        this.mPayloadId = meta.mPayloadId;
    }

    /**
     * 拷贝, 不会拷贝 videoContainer 属性
     */
    public ActivateItemMeta(ActivateItemMeta<T> activateItemMeta) {
        mPayloadId = "";
        this.mPayload = activateItemMeta.mPayload;
        //noinspection ConstantConditions
        this.mPosOnScreen.set(activateItemMeta.mPosOnScreen.left, activateItemMeta.mPosOnScreen.top, activateItemMeta.mPosOnScreen.right, activateItemMeta.mPosOnScreen.bottom);
        this.mActivate = activateItemMeta.mActivate;
        this.mPayloadId = activateItemMeta.mPayloadId;
    }
}
