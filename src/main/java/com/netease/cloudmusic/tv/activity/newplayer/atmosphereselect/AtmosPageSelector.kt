/*
 * Chooses the presenter for each row of the atmosphere selection page. A BlockData item gets a
 * horizontally paging row of mode cards, fed by the page view model's paging flow for that block's
 * code. Any other item gets no presenter. Presenters are cached by block code, so each block
 * builds its adapter and flow subscription once. Clicking a card saves the chosen video, posts it
 * to the activity-scoped listen view model, records its id and fires the page's refresh event,
 * which the dialog observes to close itself.
 */
package com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect

import androidx.fragment.app.Fragment
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.registry.createPagingAdapter
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosVideoInfo
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.atmospherelisten.viewmodel.AtmosphereListenViewModel
import com.netease.cloudmusic.tv.card.ModeCardPresenter
import com.netease.cloudmusic.tv.block2.BlockHorizonPagingPresenter
import com.netease.cloudmusic.tv.block2.HorizontalBlockPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.OnceValue
import com.netease.cloudmusic.utils.ViewUtils

class AtmosPageSelector constructor(
    val fragment: Fragment,
    val pageDataVM: AtmosphereSelectViewModel
) : PresenterSelector() {
    /**
     * Keyed by block code. A later BlockData with the same code reuses the first presenter,
     * including the click handler built around that first item's block code.
     */
    private val presenterCache = mutableMapOf<String, Presenter?>()

    /**
     * Lazy, so the activity is only looked up on first use, which is a card click after the
     * fragment is attached. Scoping it to the activity gives every fragment of that activity the
     * same instance.
     */
    private val activityViewModel:AtmosphereListenViewModel by lazy {
        ViewModelProvider(fragment.requireActivity()).get(AtmosphereListenViewModel::class.java)
    }
    
    /**
     * 158 dp converted to pixels once, then passed as the row height in the block config.
     */
    private val cardWidthPx = ViewUtils.dp2pxInt(158)

    override fun getPresenter(item: Any?): Presenter? {
        return when (item) {
            is BlockData -> {
                // A cache hit returns straight away. The map allows null values, but only non-null
                // presenters are ever stored here.
                presenterCache[item.blockCode]?.let { return it }
                val presenter =  BlockHorizonPagingPresenter(
                    objectAdapter = createPagingAdapter({
                        // The click handler saves the video info, posts it wrapped in OnceValue,
                        // sets the current video id, then fires refreshEvent last, because that
                        // event dismisses the dialog. The extra operator reports the card's title
                        // as cid, falling back to detail when the title is null or empty.
                        addPresenter(
                            CardData::class.java,
                            ModeCardPresenter(onClick = { view, data, binding ->
                                IotLogger.debug(
                                    "ModeAtmosSelectPageSelector",
                                    "ModeAtmosSelectPageSelector onClick data: $data"
                                )
                                val videoInfo = AtmosVideoInfo(data.id,data.coverUrl,videoName = data.detail.toString(),deliveryCode = item.blockCode)
                                AtmosphereListenHelper.saveVideoInfo(videoInfo)
                                activityViewModel.listenResult.postValue(OnceValue(videoInfo))
                                activityViewModel.currentVideoId = data.id
                                pageDataVM.refreshEvent.value = OnceValue(Unit)
                            },
                                onFocusChange = { _, _, _, _ ->
                                },
                                extraOperator = { view, data, binding ->
                                    ElementBuilder.newBuilder(view)
                                        .setElementId("cell_tv_atmosphere_card")
                                        .createParams()
                                        .setCid(if (data.title.isNullOrEmpty()) data.detail else data.title)
                                        .setCtype("spm")
                                        .setPosition(data.biPosition)
                                },
                                config = ModeCardPresenter.Config(useDetailAsTitle = true)
                            )
                        )
                    }, CardDiffCallback()),
                    dataFlow = pageDataVM.getPagingFlow(item.blockCode),
                    lifecycleOwner = fragment,
                    itemClickListener = { _, _, _ -> },
                    config = HorizontalBlockPresenter.BlockConfig(height = cardWidthPx)
                )
                // Stored only after the presenter is fully built, so a later call with the same
                // code skips building it again.
                presenterCache[item.blockCode] = presenter
                presenter
            }
            else -> {
                // Null and every non-BlockData item fall here, and the row gets no presenter.
                null
            }
        }
    }

    /**
     * Both checks always return false, so DiffUtil matches no old card to any new one, and each
     * list update replaces every card.
     */
    class CardDiffCallback : DiffUtil.ItemCallback<CardData>() {

        override fun areItemsTheSame(oldItem: CardData, newItem: CardData): Boolean =
            false

        override fun areContentsTheSame(oldItem: CardData, newItem: CardData): Boolean =
            false

    }
}
