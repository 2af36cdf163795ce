/*
 * Carries a single redirectUrl, which callers must allow to be null.
 */
package com.netease.nmcservice.session.model

data class RefreshToken(val redirectUrl: String?)
