/*
 * Decides whether radio programs can be played and builds the tag drawable shown beside a program.
 * getProgramDrawable uses the program's own VoiceIconInfo when there is one and otherwise falls
 * back to a fee tag. Both paths end in createTagDrawable, which swaps a zero color for the theme
 * color. canPlayProgram holds the playability rule, and filterPlayablePrograms applies it to a
 * list.
 */
package com.netease.cloudmusic.app.dialog

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.Radio
import com.netease.cloudmusic.meta.VoiceIconInfo
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.theme.core.ResourceRouter
import com.netease.cloudmusic.tv.widgets.TagDrawable2

/**
 * 专为[计算播单中节目的付费或试听状态所属]设计的帮类
 */
object ProgramFeeHelper {

    /**
     * 创建一个带颜色的效果
     */
    private fun createVoiceIconDrawable(voiceIconInfo: VoiceIconInfo, iconWidth : Int): Drawable?{
        if(voiceIconInfo.type.isNullOrEmpty() || voiceIconInfo.value.isNullOrEmpty()){
            return null
        }
        // 颜色解析失败时使用0（即主题色）
        val color = runCatching { Color.parseColor(voiceIconInfo.color) }.getOrDefault(0)
        return createTagDrawable(voiceIconInfo.value!!, color, iconWidth)
    }

    // 未购买且需要标记时，付费节目显示“付费”标签
    private fun createFeeDrawable(program: Program, useAuditionVoice: Boolean, iconWidth: Int): Drawable? {
        val radio = program.radio
        if (!program.isPurchased && useAuditionVoice) {
            // Fee type 0 is tagged only when the program has a radio and canPlayRadio accepts it;
            // types 15 and 10 are always tagged, and any other type never is.
            if (program.programFeeType == 0) {
                if (radio != null && canPlayRadio(radio) && useAuditionVoice) {
                    return createTagDrawable("付费", 0, iconWidth)
                }
            } else if (program.programFeeType == 15 || program.programFeeType == 10) {
                return createTagDrawable("付费", 0, iconWidth)
            }
        }
        return null
    }

    fun canPlayProgram(
        program: Program,
        onNotLoggedIn: (() -> Unit)? = null,
        onNotPurchased: (() -> Unit)? = null,
        onGrayStatus: (() -> Unit)? = null
    ): Boolean{
        val isPurchase = !program.isFeeType || program.isPurchased
        val isGrey = program.disPlayStatus == "GRAY"
        val canPlay = isPurchase && !isGrey

        // When canPlay is false, exactly one branch runs, checked in the order gray, logged out,
        // unpurchased. Example: an unpurchased fee program that is not gray, with no user cookie,
        // fires onNotLoggedIn, not onNotPurchased.
        if(!canPlay){
            if(program.disPlayStatus == "GRAY"){
                onGrayStatus?.invoke()
            }else if(!ErrorHandler.hasMusicUCookie()){
                onNotLoggedIn?.invoke()
            }else if(!program.isPurchased){
                onNotPurchased?.invoke()
            }
        }

        return canPlay
    }

    fun filterPlayablePrograms(
        programList: List<Program>,
        onNotLoggedIn: (() -> Unit)?,
        onNoPlayable: (() -> Unit)?
    ): List<Program> {
        val playablePrograms = mutableListOf<Program>()
        for(program in programList){
            // No callbacks are passed, so per-program reasons are dropped; only an empty result is
            // reported, and an empty input list is reported too.
            if(canPlayProgram(program)){
                playablePrograms.add(program)
            }
        }

        if(playablePrograms.isEmpty()){
            if(ErrorHandler.hasMusicUCookie()){
                onNoPlayable?.invoke()
            }else{
                onNotLoggedIn?.invoke()
            }
        }

        return playablePrograms
    }

    fun createTagDrawable(text : String, textColor: Int, iconWidth: Int): Drawable?{
        var textColorF = textColor
        // 0 means theme color, so a fully transparent color cannot be requested.
        if(textColorF == 0){
            textColorF = ResourceRouter.getInstance().getThemeColorWithNight()
        }
        return TagDrawable2(iconWidth, text, null, textColorF)
    }

    fun getProgramDrawable(
        program: Program?,
        useAuditionVoice: Boolean = false,
        iconWidth: Int = 0): Drawable? {
        if(program == null){
            return null
        }
        // An icon takes precedence: a program with one never gets the fee tag, and an icon lacking
        // type or value gives null instead of falling back.
        val icon = program.getIcon()
        return if(icon == null){
            //没有任何icon，看看是不是要加付费标签
            createFeeDrawable(program, useAuditionVoice, iconWidth)
        }else{
            createVoiceIconDrawable(icon, iconWidth)
        }
    }

    fun canPlayRadio(radio: Radio): Boolean {
        // Returns false only when hasMusicACookie is false and the session reports
        // isTvWhateverVip; otherwise the radio's isVipOnlyType decides.
        if (!ErrorHandler.hasMusicACookie()) {
            if (Session.getInstance().isTvWhateverVip) {
                return false
            }
        }

        return radio.isVipOnlyType
    }

}
