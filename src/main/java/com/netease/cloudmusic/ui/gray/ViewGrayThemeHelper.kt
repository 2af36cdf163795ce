/*
 * Binds one view to the inherited gray-theme apply and remove calls, always passing false as the
 * second argument.
 */
package com.netease.cloudmusic.ui.gray

import android.view.View
import app.dialog.core.theme.GrayThemeHelper

class ViewGrayThemeHelper(
        private val mView: View
):GrayThemeHelper() {
    fun applyGrayTheme(){
        applyGrayTheme(mView, false)
    }

    fun removeGrayTheme(){
        removeGrayTheme(mView, false)
    }


}
