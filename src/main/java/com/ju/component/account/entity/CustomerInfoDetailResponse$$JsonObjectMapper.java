package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

@SuppressWarnings("unchecked") public final class CustomerInfoDetailResponse$$JsonObjectMapper extends JsonMapper<CustomerInfoDetailResponse> {
  /**
   * Nested mapper for customerInfoDetail, looked up once when this class loads.
   */
  private static final JsonMapper<CustomerInfoDetail> customerInfoDetailMapper = LoganSquare.mapperFor(CustomerInfoDetail.class);

}
