// Stand-in for the synthetic view properties of the removed Kotlin Android Extensions plugin: the
// views of layout j0 under a given view, looked up by id.
package kotlinx.android.synthetic.main.j0.view

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.cloudmusic.tv.R

val View.collectBtn: TextView get() = findViewById(R.id.collectBtn)
val View.nextPlay: TextView get() = findViewById(R.id.nextPlay)
val View.lookZj: TextView get() = findViewById(R.id.lookZj)
val View.lookMv: TextView get() = findViewById(R.id.lookMv)
val View.lookMusicPlayer: TextView get() = findViewById(R.id.lookMusicPlayer)
val View.child_fragment: FrameLayout get() = findViewById(R.id.child_fragment)
val View.menu_container: LinearLayout get() = findViewById(R.id.menu_container)
