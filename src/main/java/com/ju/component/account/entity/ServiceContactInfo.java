package com.ju.component.account.entity;

import java.io.Serializable;

/**
 * 内容 : 联系客服
 */
public class ServiceContactInfo extends ReplyInfo implements Serializable {
}
