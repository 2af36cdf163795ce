package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;

/**
 * Mapper for MemberMsgBean, resolved through its class name.
 */
@SuppressWarnings("unchecked") public final class MemberMsgBean$$JsonObjectMapper extends JsonMapper<MemberMsgBean> {
}
