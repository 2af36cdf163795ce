package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;

/**
 * Matched to CustomerInfo by naming convention, so rename both together.
 */
@SuppressWarnings("unchecked") public final class CustomerInfo$$JsonObjectMapper extends JsonMapper<CustomerInfo> {
}
