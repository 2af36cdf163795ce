// Stand-in for the synthetic view properties of the removed Kotlin Android Extensions plugin: the
// views of layout j0 inside a fragment, looked up by id.
package kotlinx.android.synthetic.main.j0

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.netease.cloudmusic.tv.R

val Fragment.collectBtn: TextView get() = requireView().findViewById(R.id.collectBtn)
val Fragment.nextPlay: TextView get() = requireView().findViewById(R.id.nextPlay)
val Fragment.lookZj: TextView get() = requireView().findViewById(R.id.lookZj)
val Fragment.lookMv: TextView get() = requireView().findViewById(R.id.lookMv)
val Fragment.lookMusicPlayer: TextView get() = requireView().findViewById(R.id.lookMusicPlayer)
val Fragment.child_fragment: FrameLayout get() = requireView().findViewById(R.id.child_fragment)
val Fragment.menu_container: LinearLayout get() = requireView().findViewById(R.id.menu_container)
