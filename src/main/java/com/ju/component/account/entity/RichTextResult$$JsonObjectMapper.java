package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;

/**
 * Mapper for RichTextResult, found through the $$JsonObjectMapper name suffix.
 */
@SuppressWarnings("unchecked") public final class RichTextResult$$JsonObjectMapper extends JsonMapper<RichTextResult> {
}
