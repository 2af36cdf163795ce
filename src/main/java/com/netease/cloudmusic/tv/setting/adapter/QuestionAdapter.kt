package com.netease.cloudmusic.tv.setting.adapter

import com.netease.cloudmusic.tv.setting.model.Question
import org.renrevo.android.nova.typebind.TypeBindedAdapter

/**
 * The common-questions list: each Question is a numbered row whose focus changes go to
 * itemFocusListener.
 */
class QuestionAdapter(val itemFocusListener: OnQuestionFocusListener?) : TypeBindedAdapter<Question>() {
    init {
        register(Question::class.java, CommonQuestionItemViewProvider(this))
    }
}
