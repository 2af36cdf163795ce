/*
 * Deprecated abstract base for ViewModels that adds no members of its own.
 */
package com.netease.cloudmusic.common.framework.viewmodel;

import androidx.lifecycle.ViewModel;

@Deprecated
public abstract class BaseViewModel extends ViewModel {
}
