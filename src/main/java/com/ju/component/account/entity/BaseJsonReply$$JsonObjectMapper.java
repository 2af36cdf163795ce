package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;

/**
 * Found by the entity name plus $$JsonObjectMapper, so rename both together.
 */
@SuppressWarnings("unchecked") public final class BaseJsonReply$$JsonObjectMapper extends JsonMapper<BaseJsonReply> {
}
