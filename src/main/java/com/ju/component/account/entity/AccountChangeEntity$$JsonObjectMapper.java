package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;

/**
 * LoganSquare finds this mapper by name: the entity class name plus $$JsonObjectMapper.
 */
@SuppressWarnings("unchecked") public final class AccountChangeEntity$$JsonObjectMapper extends JsonMapper<AccountChangeEntity> {
}
