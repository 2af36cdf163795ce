package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;

/**
 * Looked up by name from BenifitInfo, so keep both in one package.
 */
@SuppressWarnings("unchecked") public final class BenifitInfo$$JsonObjectMapper extends JsonMapper<BenifitInfo> {
}
