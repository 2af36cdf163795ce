/*
 * Carries a player popup's content; text fields default to empty strings, and the optional type,
 * buttons, colour and QR code default to null.
 */
package com.netease.cloudmusic.tv.signin2.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class TVPlayerPopupVO(val background:String="",
                           val title:String="",
                           val subTitle:String="",
                           val showType:String?=null,
                           val buttons:List<TVPlayerPopupButtonVO>?=null,
                           val buttonColor: ButtonColor?=null,
                           val qrCode:QrCodeVO? = null):INoProguard,Serializable{
    companion object {
        /**
         * Pins the serialization version rather than deriving it from the class.
         */
        private const val serialVersionUID = -5565107104937909458L
    }
}
