package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

public final class ThirdBindInfoReplay$$JsonObjectMapper extends JsonMapper<ThirdBindInfoReplay> {
  /**
   * Mapper for the BaseReply part, looked up once when this class loads and shared by every call.
   */
  private static final JsonMapper<BaseReply> baseReplyMapper = LoganSquare.mapperFor(BaseReply.class);

  
}
