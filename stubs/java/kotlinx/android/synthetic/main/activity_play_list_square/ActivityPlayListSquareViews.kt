// Stand-in for the synthetic view properties of the removed Kotlin Android Extensions plugin: the
// views of layout activity_play_list_square in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_play_list_square

import android.app.Activity
import android.widget.TextView
import com.netease.cloudmusic.tv.R

val Activity.squareTitle: TextView get() = findViewById(R.id.squareTitle)
