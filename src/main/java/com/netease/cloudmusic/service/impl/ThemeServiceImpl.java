package com.netease.cloudmusic.service.impl;

/**
 * The theme service put into ServiceFacade as "theme"; nothing looks it up for a member.
 */
public class ThemeServiceImpl {
}
