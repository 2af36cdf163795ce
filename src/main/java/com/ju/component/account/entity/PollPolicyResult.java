/*
 * Reply type that adds no fields to BaseJsonReply, so it carries only code.
 */
package com.ju.component.account.entity;

/**
 * 内容：轮询管理策略
 */

public class PollPolicyResult extends BaseJsonReply {


    private static final long serialVersionUID = -2939270247929752524L;


}
