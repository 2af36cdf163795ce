package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

@SuppressWarnings("unchecked") public final class HistoryResponse$$JsonObjectMapper extends JsonMapper<HistoryResponse> {
  /**
   * Handles the inherited code field; historyInfoMapper handles each loginList entry.
   */
  private static final JsonMapper<BaseJsonReply> baseJsonReplyMapper = LoganSquare.mapperFor(BaseJsonReply.class);
  private static final JsonMapper<HistoryInfo> historyInfoMapper = LoganSquare.mapperFor(HistoryInfo.class);

}
