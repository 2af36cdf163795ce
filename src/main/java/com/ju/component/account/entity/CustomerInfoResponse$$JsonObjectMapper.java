package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

@SuppressWarnings("unchecked") public final class CustomerInfoResponse$$JsonObjectMapper extends JsonMapper<CustomerInfoResponse> {
  /**
   * Resolved at class load; handles the wrapped customerInfoDetailResponse object one level down.
   */
  private static final JsonMapper<CustomerInfoDetailResponse> customerInfoDetailResponseMapper = LoganSquare.mapperFor(CustomerInfoDetailResponse.class);

}
