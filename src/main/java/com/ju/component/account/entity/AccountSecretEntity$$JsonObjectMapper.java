package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;

/**
 * LoganSquare locates this mapper by name, so it must match AccountSecretEntity.
 */
@SuppressWarnings("unchecked") public final class AccountSecretEntity$$JsonObjectMapper extends JsonMapper<AccountSecretEntity> {
}
