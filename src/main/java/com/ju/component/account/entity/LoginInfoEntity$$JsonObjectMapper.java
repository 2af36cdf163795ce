package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;

/**
 * Lookup uses LoganSquare's naming convention, so it tracks LoginInfoEntity.
 */
@SuppressWarnings("unchecked") public final class LoginInfoEntity$$JsonObjectMapper extends JsonMapper<LoginInfoEntity> {
}
