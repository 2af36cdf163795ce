package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

@SuppressWarnings("unchecked") public final class HistoryInfo$$JsonObjectMapper extends JsonMapper<HistoryInfo> {
  /**
   * Used for each benifitList entry and resolved once at class load.
   */
  private static final JsonMapper<BenifitInfo> benifitInfoMapper = LoganSquare.mapperFor(BenifitInfo.class);

}
