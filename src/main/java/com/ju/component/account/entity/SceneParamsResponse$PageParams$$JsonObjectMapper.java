package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;

/**
 * The name follows the nested binary name, SceneParamsResponse$PageParams, plus the suffix.
 */
@SuppressWarnings("unchecked") public final class SceneParamsResponse$PageParams$$JsonObjectMapper extends JsonMapper<SceneParamsResponse.PageParams> {
}
