/*
 * Runtime-visible class annotation that AbsLifecycleFragment reads by reflection: layout names a
 * data-binding layout to inflate, 0 meaning none, and viewmodel names the ObservableViewModel
 * class to obtain.
 */
package com.netease.cloudmusic.common.framework.lifecycle;

import androidx.annotation.LayoutRes;

import com.netease.cloudmusic.common.framework.viewmodel.ObservableViewModel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LifecycleConfig {
    @LayoutRes
    int layout() default 0;

    Class<? extends ObservableViewModel> viewmodel();
}
