package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;

/**
 * Found by name, so keep it paired with CustomerInfoDetail's package and name.
 */
@SuppressWarnings("unchecked") public final class CustomerInfoDetail$$JsonObjectMapper extends JsonMapper<CustomerInfoDetail> {
}
