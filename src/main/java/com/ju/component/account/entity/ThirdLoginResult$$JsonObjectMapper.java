package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

public final class ThirdLoginResult$$JsonObjectMapper extends JsonMapper<ThirdLoginResult> {
  /**
   * Nested mappers for LoginInfoEntity and ThirdLoginInfoEntity, looked up once at class load and
   * shared by all calls.
   */
  private static final JsonMapper<LoginInfoEntity> loginInfoEntityMapper = LoganSquare.mapperFor(LoginInfoEntity.class);
  private static final JsonMapper<ThirdLoginInfoEntity> thirdLoginInfoEntityMapper = LoganSquare.mapperFor(ThirdLoginInfoEntity.class);

  
}
