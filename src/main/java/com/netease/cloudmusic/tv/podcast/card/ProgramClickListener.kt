/*
 * Handles a click on a podcast program row and starts playback from that program. Each exit path
 * calls ClickTracker.endClick to close the beginClick made on entry. The click stops early when
 * there is no network, when the list's sort order or total count is not loaded yet, or when no
 * lifecycle owner is found. Otherwise ProgramPlayGuard decides whether the program may play. If it
 * may, the view model loads the programs around its serial and plays them with a fallback.
 */
package com.netease.cloudmusic.tv.podcast.card

import android.view.View
import com.netease.cloudmusic.app.dialog.OpenVipProgramDialog
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.podcast.detail.order.BaseProgramListViewModel
import com.netease.cloudmusic.tv.ui.ProgramPlayGuard
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.IotLogger

internal class ProgramClickListener(private val itemView: ProgramItemView, private val program: Program) : View.OnClickListener {
    override fun onClick(view: View) {
        ClickTracker.beginClick(view)
        // A network type code of 0 is treated as offline and only shows a toast.
        if (DeviceInfoUtils.getNetworkTypeCode() == 0) {
            ToastUtils.showToastResource(R.string.no_network)
            ClickTracker.endClick(view)
            return
        }
        val radioId = program.radioId
        // Both values come from the current LiveData value, which is null until order info has
        // been posted.
        val asc = itemView.viewModel.orderInfoLiveData.value?.orderAsc
        val count = itemView.viewModel.orderInfoLiveData.value?.totalCount
        if (asc == null || count == null) {
            IotLogger.error(ProgramItemView.TAG, "click and play error")
            ClickTracker.endClick(view)
            return
        }
        val findLifecycleOwner = ProgramItemView.findLifecycleOwner(view)
        if (findLifecycleOwner == null ) {
            IotLogger.warn(ProgramItemView.TAG, "getObserveOwner")
            ClickTracker.endClick(view)
            return
        }
        val context = view.context
        // The lambda opens the VIP dialog, and its callback posts a REFRESH request at index 0 so
        // the list reloads.
        if (ProgramPlayGuard.checkPlayable(program, context) {
                OpenVipProgramDialog.show(itemView.binding.root, program.coverUrl) {
                    itemView.viewModel.refreshRequests.postValue(
                        Pair(BaseProgramListViewModel.RefreshType.REFRESH, 0)
                    )
                }
            }) {
            // A null list from the load callback is ignored, so nothing plays.
            itemView.viewModel.loadProgramsAtIndex(radioId, asc, program.serial, count, findLifecycleOwner, view) { list ->
                list?.also {
                    val playInfo = itemView.viewModel.createPlayInfo()
                    playInfo.radioAsc = asc
                    ProgramPlayGuard.playWithFallback(view.context, program, it, true, false, playInfo)
                }
            }
        }

        // This runs right after the asynchronous load is started, not after playback begins.
        ClickTracker.endClick(view)
    }
}
