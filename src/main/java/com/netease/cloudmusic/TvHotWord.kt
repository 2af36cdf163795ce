/*
 * Holds one hot search word entry with nullable texts; number defaults to 0, and toString prints
 * the fields under the name TVHotWord.
 */
package com.netease.cloudmusic

data class TvHotWord (
    val number: Int = 0,
    val searchWord: String? = null,
    val userWord: String? = null,
    val alg: String? = null
){
    override fun toString(): String {
        return "TVHotWord(number=$number, searchWord=$searchWord, userWord=$userWord, alg=$alg)"
    }
}
