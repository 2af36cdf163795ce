package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

@SuppressWarnings("unchecked") public final class SceneParamsResponse$$JsonObjectMapper extends JsonMapper<SceneParamsResponse> {
  /**
   * Handles each pageParams element and is resolved once at class load.
   */
  private static final JsonMapper<SceneParamsResponse.PageParams> pageParamsMapper = LoganSquare.mapperFor(SceneParamsResponse.PageParams.class);

}
