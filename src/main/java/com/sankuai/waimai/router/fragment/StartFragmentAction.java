package com.sankuai.waimai.router.fragment;

/**
 * 启动Fragment的动作，是一个空接口
 */
public interface StartFragmentAction {

}
