package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

@SuppressWarnings("unchecked") public final class AccountCustomerInfo$$JsonObjectMapper extends JsonMapper<AccountCustomerInfo> {
  /**
   * Resolved once when this class loads and used for the nested customerInfo entity.
   */
  private static final JsonMapper<AccountSecretEntity> accountSecretEntityMapper = LoganSquare.mapperFor(AccountSecretEntity.class);

}
