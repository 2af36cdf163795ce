package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;

/**
 * Final mapper for ThirdLoginInfoEntity. LoganSquare pairs it with that type by the
 * $$JsonObjectMapper name.
 */
public final class ThirdLoginInfoEntity$$JsonObjectMapper extends JsonMapper<ThirdLoginInfoEntity> {

  
}
