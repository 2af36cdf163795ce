/*
 * Shows a list of common questions, with the answer of the focused question beside it, using the
 * config LiveData of an activity-scoped view model. onViewCreated sets up the adapter, observes
 * the config and switches among the content, loading, empty, error and no-network panels through
 * the show methods. The retry and reload buttons request the config again, and the result comes
 * back through the same observer. A global focus listener, added in onViewCreated and removed in
 * onDestroyView, keeps the chosen question highlighted while focus is in the answer area. The
 * questions field is shared: the observer fills it, and the focus callback reads answers from it
 * by adapter position.
 */
package com.netease.cloudmusic.tv.setting

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.netease.cloudmusic.app.activity.TVSettingActivity
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.state.ValueState
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.setting.adapter.OnQuestionFocusListener
import com.netease.cloudmusic.tv.setting.adapter.QuestionAdapter
import com.netease.cloudmusic.tv.setting.model.Question
import com.netease.cloudmusic.tv.setting.protocolmodel.SettingConfig
import com.netease.cloudmusic.tv.setting.view.CustomConstraintLayout
import com.netease.cloudmusic.tv.setting.view.CustomNovaRecyclerView
import com.netease.cloudmusic.tv.setting.viewmodel.SettingConfigViewModel
import com.netease.cloudmusic.tv.ui.smoothScrollToPositionWithOffset
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.ViewUtils

class CommonQuestionFragment : ReportAndroidXFragment(R.layout.ns) {

    /**
     * Scoped to the activity, so the loaded config is shared with the activity's other fragments
     * and outlives this fragment's view.
     */
    private val viewModel: SettingConfigViewModel by activityViewModels()

    /**
     * Holds the adapter items in the same order. The focus callback indexes it by adapter
     * position, so it must be refilled before setItems is called.
     */
    private val questions = arrayListOf<Question>()

    /**
     * Only one state shows at a time. Content makes the question list and the answer area visible
     * and hides all four status panels, while each other show method shows one status panel and
     * hides the rest, list and answer included.
     */
    private fun showContent() {
        requireView().findViewById<CustomNovaRecyclerView<*>>(ResourceIds.rv_questions).visibility = View.VISIBLE
        requireView().findViewById<ScrollView>(ResourceIds.sv_answer).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(ResourceIds.loadingState).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.ll_no_net).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.errorState).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.noResource).visibility = View.GONE
    }

    private fun showError() {
        requireView().findViewById<CustomNovaRecyclerView<*>>(ResourceIds.rv_questions).visibility = View.GONE
        requireView().findViewById<ScrollView>(ResourceIds.sv_answer).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.loadingState).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.ll_no_net).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.errorState).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(ResourceIds.noResource).visibility = View.GONE
    }

    private fun showLoading() {
        requireView().findViewById<CustomNovaRecyclerView<*>>(ResourceIds.rv_questions).visibility = View.GONE
        requireView().findViewById<ScrollView>(ResourceIds.sv_answer).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.loadingState).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(ResourceIds.ll_no_net).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.errorState).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.noResource).visibility = View.GONE
    }

    private fun showEmpty() {
        requireView().findViewById<CustomNovaRecyclerView<*>>(ResourceIds.rv_questions).visibility = View.GONE
        requireView().findViewById<ScrollView>(ResourceIds.sv_answer).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.loadingState).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.ll_no_net).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.errorState).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.noResource).visibility = View.VISIBLE
    }

    private fun showNoNetwork() {
        requireView().findViewById<CustomNovaRecyclerView<*>>(ResourceIds.rv_questions).visibility = View.GONE
        requireView().findViewById<ScrollView>(ResourceIds.sv_answer).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.loadingState).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.ll_no_net).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(ResourceIds.errorState).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.noResource).visibility = View.GONE
    }

    /**
     * Shared by the retry and reload buttons. It shows loading and asks the view model to load
     * again, and the observer set in onViewCreated then picks the next panel. The ClickTracker
     * calls wrap the action for click reporting.
     */
    private val buttonClickListener = View.OnClickListener { v: View ->
        ClickTracker.onClickBefore(v)
        showLoading()
        viewModel.loadConfig()
        ClickTracker.onClickAfter(v)
    }

    private val focusChangeListener =
        ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus: View?, newFocus: View? ->
            if (!userVisibleHint) { // fragment页面在后台，焦点无需处理
                return@OnGlobalFocusChangeListener
            }
            // A null on either side means focus entered or left the hierarchy, so there is no pair
            // of views to act on.
            if (oldFocus == null || newFocus == null) {
                return@OnGlobalFocusChangeListener
            }
            if (oldFocus is ConstraintLayout && newFocus is ScrollView) {
                // 焦点从问题项移到回答区，保持问题项选中
                newFocus.nextFocusLeftId = oldFocus.id
                oldFocus.isSelected = true
            } else if (oldFocus is ScrollView && newFocus is ConstraintLayout) {
                // 焦点从回答区回到问题项，取消选中
                newFocus.isSelected = false
            } else if (oldFocus is ConstraintLayout && newFocus is TabLayout.TabView) {
                // 焦点移到 tab 时，禁止回答获取焦点
                requireView().findViewById<ScrollView>(ResourceIds.sv_answer).isFocusable = false
            }
        }

    /**
     * Must remove the same listener instance that was added at the end of onViewCreated, or the
     * removal has no effect and the listener keeps running against this view tree.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<CustomConstraintLayout>(ResourceIds.cl_common_question).viewTreeObserver
            .removeOnGlobalFocusChangeListener(focusChangeListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 问题列表
        val adapter = QuestionAdapter(object : OnQuestionFocusListener {
            override fun onItemFocusChange(view: View, hasFocus: Boolean, position: Int) {
                val listView = requireView().findViewById<CustomNovaRecyclerView<*>>(ResourceIds.rv_questions)
                if (hasFocus) {
                    // For example, a list 600 high and an item 80 high give 300 − 40 = 260, so the
                    // item's top lands 260px below the list top and the item sits centered.
                    val offset = listView.height / 2 - view.getHeight() / 2
                    listView.smoothScrollToPositionWithOffset(position, offset)
                    val responseTv = requireView().findViewById<AppCompatTextView>(ResourceIds.tv_answer)
                    responseTv.setText(questions[position].answer)
                    // Heights are read in a posted task, after the layout pass that follows
                    // setText has measured the new answer.
                    responseTv.post {
                        val scrollview = requireView().findViewById<ScrollView>(ResourceIds.sv_answer)
                        val scrollviewHeight = scrollview.height
                        val responseHeight = responseTv.height
                        // With an answer area 400 high and text 900 high, the answer becomes
                        // focusable and pressing right moves into it. With text 300 high,
                        // nextFocusRightId points to the item itself, so focus stays put. Zero
                        // heights (not laid out yet) also take the non-focusable branch.
                        if (scrollviewHeight > 0 && responseHeight > 0 && responseHeight > scrollviewHeight) {
                            // 答案过长，让其能够获得焦点
                            scrollview.isFocusable = true
                            view.nextFocusRightId = scrollview.id
                        } else {
                            // 答案不长，无需获得焦点
                            scrollview.isFocusable = false
                            view.nextFocusRightId = view.id
                        }
                    }
                }
            }
        })
        val questionsList = requireView().findViewById<CustomNovaRecyclerView<*>>(ResourceIds.rv_questions)
        questionsList.layoutManager = LinearLayoutManager(context).apply {
            // Returns item views to the recycled pool when the RecyclerView is detached from its
            // window.
            recycleChildrenOnDetach = true
        }
        questionsList.addItemDecoration(ItemSpacingDecoration())
        questionsList.adapter = adapter
        // 返回键：清空回答，列表回到顶部
        requireView().findViewById<CustomConstraintLayout>(ResourceIds.cl_common_question).handleBackKey = {
            val responseTv = requireView().findViewById<AppCompatTextView>(ResourceIds.tv_answer)
            responseTv.text = ""
            val listView = requireView().findViewById<CustomNovaRecyclerView<*>>(ResourceIds.rv_questions)
            listView.scrollToPosition(0)
            (activity as? TVSettingActivity)?.requestTabFocus()
        }
        // Loading stays visible until the observer receives a state and replaces it with one of
        // the other panels.
        showLoading()
        viewModel.getConfigLiveData().observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                is ValueState<SettingConfig> -> {
                    // Shadows the field of the same name, which is why the field is reached below
                    // through the this@CommonQuestionFragment qualifier.
                    @Suppress("NAME_SHADOWING") val questions =
                        state.value.normalQuestionDto?.questionDTOList
                    // A null DTO, a null list and an empty list all lead to the empty panel. In
                    // that case the field and the adapter keep their previous items.
                    if (questions.isNullOrEmpty()) {
                        showEmpty()
                        return@Observer
                    }
                    // Cleared first so that a reload replaces the earlier questions instead of
                    // appending duplicates.
                    this@CommonQuestionFragment.questions.clear()
                    for (question in questions) {
                        val question1 = Question(question.question, question.answer)
                        this@CommonQuestionFragment.questions.add(question1)
                    }
                    adapter.setItems(this@CommonQuestionFragment.questions)
                    val responseTv = requireView().findViewById<AppCompatTextView>(ResourceIds.tv_answer)
                    // Index 0 exists because the list was checked as non-empty above. The first
                    // answer is shown before any item has gained focus.
                    responseTv.text = this@CommonQuestionFragment.questions[0].answer
                    showContent()
                }

                else -> {
                    // Any state that is not a ValueState ends up here. A network type code of 0 is
                    // treated as no network, and any other code as a load error.
                    if (DeviceInfoUtils.getNetworkTypeCode() == 0) {
                        showNoNetwork()
                    } else {
                        showError()
                    }
                }
            }
        })
        requireView().findViewById<TVButton>(ResourceIds.btn_retry).setOnClickListener(buttonClickListener)
        requireView().findViewById<TVButton>(ResourceIds.btn_reload).setOnClickListener(buttonClickListener)
        requireView().findViewById<CustomConstraintLayout>(ResourceIds.cl_common_question).viewTreeObserver
            .addOnGlobalFocusChangeListener(focusChangeListener)
    }

    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every item except the first gets 12dp above it, so space appears only between items
            // and never above the top of the list.
            if (parent.getChildLayoutPosition(view) != 0) {
                outRect.top = ViewUtils.dp2pxInt(12)
            }
        }
    }
}
