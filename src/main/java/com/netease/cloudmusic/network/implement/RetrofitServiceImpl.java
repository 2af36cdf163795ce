/*
 * Implements IRetrofitService while declaring no fields or methods of its own.
 */
package com.netease.cloudmusic.network.implement;

import com.netease.cloudmusic.network.IRetrofitService;

public class RetrofitServiceImpl implements IRetrofitService {
}
