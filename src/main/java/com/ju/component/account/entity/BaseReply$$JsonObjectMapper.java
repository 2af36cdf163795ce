package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;

/**
 * Paired with BaseReply by name; moving one class alone breaks lookup.
 */
@SuppressWarnings("unchecked") public final class BaseReply$$JsonObjectMapper extends JsonMapper<BaseReply> {
}
