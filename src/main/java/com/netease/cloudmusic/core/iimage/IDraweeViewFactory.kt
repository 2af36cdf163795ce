package com.netease.cloudmusic.core.iimage

/**
 * The drawee view factory that image initialization registers as a service beside IImage.
 */
interface IDraweeViewFactory
