/*
 * Plain holder pairing a question title with its answer, both nullable.
 */
package com.netease.cloudmusic.tv.setting.model

class Question(val title: String?, val answer: String?)
