/*
 * Hosts one switchable player child fragment inside a frame container and passes color, playback,
 * template and lyric calls on to it as player actions. onViewCreated reads the player type stored
 * by createInstance, attaches that player to the binding's content view, and then runs the base
 * setup. Each passed-on call goes through executeAfterRealFragmentCreated. That helper runs the
 * call now if the player fragment is at least CREATED, or defers it to the player's ON_START.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.netease.cloudmusic.iot.binding.FrameContainerBinding
import com.netease.cloudmusic.meta.LyricInfo
import com.netease.cloudmusic.ui.inter.ILyricStatusChange
import com.netease.cloudmusic.utils.IotLogger

class TvDiscVideoFragmentImpl : TvDiscVideoFragmentBase(), ILyricStatusChange {

  // Runs the action at once if the current player fragment is created, otherwise once it starts.
  private fun executeAfterRealFragmentCreated(action: () -> Unit) {
    val impl = this.getCurrentPlayer() ?: return
    // If there is no current player, or it is not a NewTvPlayerFragmentBase, the action is dropped
    // without any log.
    val fragment = impl as? NewTvPlayerFragmentBase ?: return
    "executeAfterRealFragmentCreated current status ${fragment.lifecycle.currentState}"
    when {
      fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) -> {
        action()
      }
      // Only INITIALIZED reaches this branch, because DESTROYED ranks below it. The action
      // therefore waits for ON_START rather than ON_CREATE.
      fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED) -> {
        fragment.lifecycle.addObserver(object : LifecycleObserver {
          @OnLifecycleEvent(Lifecycle.Event.ON_START)
          fun onStart() {
            // Errors from a deferred action are logged instead of being thrown into lifecycle
            // dispatch.
            try {
              action()
              "it is onStart execute action ${fragment.view != null} isAdded = ${fragment.isAdded}"
            } catch (t: Throwable) {
              IotLogger.log("TvDiscVideoFragmentBase", "it is onStart execute action error ${t.message}")
            }
            // The observer removes itself, so each deferred action runs at most once.
            fragment.lifecycle.removeObserver(this)
          }
        })
      }
      else -> {
        IotLogger.log("TvDiscVideoFragmentBase", "executeAfterRealFragmentCreated fragment status is DESTROYED")
      }
    }
  }

  private var _binding: FrameContainerBinding? = null;
  /**
   * Throws if used before onCreateView has set _binding.
   */
  private val binding: FrameContainerBinding
    get() = _binding!!

  private val playerSwitcher: PlayerSwitcher = PlayerSwitcher()

  private fun getCurrentPlayer(): PlayerActions? {
    return playerSwitcher.currentPlayer
  }

  override fun clearMainColor() {
    super.clearMainColor()
    // The player is looked up again inside the lambda, so a deferred action targets whichever
    // player is current when it runs.
    executeAfterRealFragmentCreated {
      this.getCurrentPlayer()?.showControls()
    }
  }

  override fun clearTagColor() {
    executeAfterRealFragmentCreated {
      this.getCurrentPlayer()?.hideControls()
    }
  }

  override fun setMainColor(color: Int) {
    super.setMainColor(color)
    executeAfterRealFragmentCreated {
      this.getCurrentPlayer()?.setProgress(color)
    }
  }

  override fun onPlaybackReady() {
    super.onPlaybackReady()
    executeAfterRealFragmentCreated {
      this.getCurrentPlayer()?.resume()
    }
  }

  override fun applyTemplate(templatePath: String) {
    executeAfterRealFragmentCreated {
      this.getCurrentPlayer()?.setTitle(templatePath)
      // The base template work is also deferred and runs after the player's title is set.
      super.applyTemplate(templatePath)
    }
  }

  override fun getPlayerContainer(): ViewGroup {
    return binding.root
  }

  override fun lyricChange(
    type: LyricInfo.LyricInfoType?,
    text: String?
  ) {
    executeAfterRealFragmentCreated {
      (this.getCurrentPlayer() as? ILyricStatusChange)
        ?.lyricChange(type, text)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    _binding = FrameContainerBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    discPanel = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // A missing argument or missing arguments bundle gives ordinal 0, the first type. An
    // out-of-range ordinal such as 99 makes getOrNull return null, which falls back to
    // DISC_VIDEO_PLAYER.
    val type = PlayerSwitcher.PlayerType.values()
      .getOrNull(arguments?.getInt("TYPE_KEY") ?: 0)
      ?: PlayerSwitcher.PlayerType.DISC_VIDEO_PLAYER
    setPlayerMode(type)

    super.onViewCreated(view, savedInstanceState)

    controlsView = binding.content
  }

  override fun getPlayerAnimMode() = this.getCurrentPlayer()?.getAnimMode()

  override fun getTemplateFileName(): String {
    // Returns an empty string when no player is current.
    return getCurrentPlayer()?.getTitle() ?: ""
  }

  val playerType: PlayerSwitcher.PlayerType?
    get() = playerSwitcher.currentType

  /**
   * Uses binding.content, so calling this before onCreateView throws.
   */
  fun setPlayerMode(type: PlayerSwitcher.PlayerType) {
    playerSwitcher.switchPlayer(
      type,
      childFragmentManager,
      binding.content
    )
  }

  override fun setTagColor(color: Int) {
    executeAfterRealFragmentCreated {
      this.getCurrentPlayer()?.setSpeed(color)
    }
  }

  companion object {
    fun createInstance(type: PlayerSwitcher.PlayerType): TvDiscVideoFragmentImpl {
      return TvDiscVideoFragmentImpl().apply {
        arguments = Bundle().apply {
          // Only the ordinal is stored, and onViewCreated maps it back through values().
          // Reordering PlayerType therefore changes which player existing arguments select.
          putInt("TYPE_KEY", type.ordinal)
        }
      }
    }
  }
}
