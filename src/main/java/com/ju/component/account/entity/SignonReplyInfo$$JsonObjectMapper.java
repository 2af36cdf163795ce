package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

@SuppressWarnings("unchecked") public final class SignonReplyInfo$$JsonObjectMapper extends JsonMapper<SignonReplyInfo> {
  /**
   * Handles the fields inherited from BaseReply.
   */
  private static final JsonMapper<BaseReply> baseReplyMapper = LoganSquare.mapperFor(BaseReply.class);

}
