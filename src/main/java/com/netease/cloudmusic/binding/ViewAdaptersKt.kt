/*
 * Data binding adapters that let layouts set a view's enabled and selected state through
 * attributes.
 */
package com.netease.cloudmusic.binding

import android.view.View
import androidx.databinding.BindingAdapter

/**
 * @Desc: 通用View数据绑定
 */

@BindingAdapter("enabled")
fun View.bindEnabled(enabled:Boolean){
    isEnabled = enabled
}

@BindingAdapter("selected")
fun View.bindSelected(selected: Boolean){
    isSelected = selected
}
