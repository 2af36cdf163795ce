package com.netease.cloudmusic.tv.bean

import androidx.annotation.Keep

/**
 * The last item of the discovery list; it shows the fold card that takes the focus back to the top.
 */
@Keep
class EndCardContent
