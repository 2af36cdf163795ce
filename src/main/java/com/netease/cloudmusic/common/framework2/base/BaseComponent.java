/*
 * Abstract activity base that adds nothing to AutoLogActivity; subclasses inherit its behaviour
 * unchanged.
 */
package com.netease.cloudmusic.common.framework2.base;

import com.netease.cloudmusic.base.autolog.AutoLogActivity;

public abstract class BaseComponent extends AutoLogActivity {
}
