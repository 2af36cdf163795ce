package com.netease.cloudmusic.service.impl;

import com.netease.cloudmusic.service.api.IShareService;

/**
 * The share service put into ServiceFacade as "share"; the interface declares nothing to provide.
 */
public class ShareServiceImpl implements IShareService {
}
