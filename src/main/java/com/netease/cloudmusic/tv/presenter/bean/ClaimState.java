package com.netease.cloudmusic.tv.presenter.bean;

/**
 * The claim progress of a reward, in the order unclaimed, in progress, claimed.
 */
public enum ClaimState {
  UNCLAIMED, // 未领取状态
  TODO, // 领取中
  CLAIMED; // 已领取状态
}
