/*
 * Reads the bundled asset named by title plus .txt, renders it as HTML in a scrollable TextView
 * and shows it in a dialog built by TvDialogHelper; JvmName exposes it to Java as
 * TextFileDialogs.showTextFileDialog.
 */
@file:JvmName("TextFileDialogs")

package com.netease.cloudmusic.app.dialog

import android.content.Context
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.AssetUtils
import com.afollestad.materialdialogs.MaterialDialog

/**
 * 显示文本文件内容的弹窗
 * @param title 弹窗标题，其实弹窗没有 title，此处只是为了指定固定内容的文件
 */
fun showTextFileDialog(context: Context?, title: String, @DrawableRes icon: Int = 0): MaterialDialog? {
    // A null context returns before anything is inflated.
    val provideContext = context ?: return null
    val view = LayoutInflater.from(provideContext).inflate(R.layout.nk, null)

    val content = view.findViewById<TextView>(R.id.aag).apply {
        movementMethod = ScrollingMovementMethod.getInstance()
    }
    // Any exception while reading, parsing or building the dialog is printed and reported with a
    // toast instead of a dialog.
    try {
        content.text = Html.fromHtml(AssetUtils.readAssetText(provideContext, "$title.txt"))
        TvDialogHelper.createDialogBuilder(provideContext, false, 526354, 1f)
            .customView(view, false)
            .build().show()
    } catch (e: Exception) {
        e.printStackTrace()
        ToastUtils.showToast("读取错误")
    }

    return null
}
