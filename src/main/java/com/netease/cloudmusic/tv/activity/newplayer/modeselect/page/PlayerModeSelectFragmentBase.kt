/*
 * Base for pages that pair a tab strip with a vertical grid and keep them in step by index, so tab
 * N stands for grid row N. onViewCreated styles the views; onActivityCreated then gets the adapter
 * from the subclass, attaches it to the grid and calls bindObservers. Subclasses fill the tabs
 * through addTabs and the rows through adapter.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.netease.cloudmusic.app.mine.TabFocusListener
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.binding.GridTabBinding
import com.netease.cloudmusic.tv.base.BaseLazyLoadFragment

abstract class PlayerModeSelectFragmentBase : BaseLazyLoadFragment() {

    /**
     * Non-null from onCreateView onward; binding reads it with !! and throws before inflation.
     */
    private var _binding: GridTabBinding? = null

    val binding: GridTabBinding
        get() = _binding!!


    protected var adapter: ArrayObjectAdapter? = null
        private set

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter = createAdapter()

        binding.gridView.run {

            this.adapter = ItemBridgeAdapter(this@PlayerModeSelectFragmentBase.adapter)
            setTabView(binding.tabs)
            addOnChildViewHolderSelectedListener(
                object : OnChildViewHolderSelectedListener() {
                    override fun onChildViewHolderSelected(
                        parent: RecyclerView,
                        child: RecyclerView.ViewHolder?,
                        position: Int,
                        subposition: Int
                    ) {
                        super.onChildViewHolderSelected(parent, child, position, subposition)
                        // Grid row selection selects the tab at the same index, which relies on
                        // one tab being added per row.
                        binding.tabs.selectTab(
                            binding.tabs.getTabAt(position)
                        )
                    }
                }
            )


        }

        // Called last so observers that push data into adapter or the grid find both ready.
        bindObservers()
    }


    abstract fun createAdapter(): ArrayObjectAdapter


    abstract fun bindObservers()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = GridTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tabs.run {
            setCustomListener(
                TabFocusListener(
                    leanbackTabLayout = binding.tabs,
                    pager = null
                )
            )
        }
        binding.tabs.run {
            // The tabs are not focusable, so key focus stays in the grid and the tabs only mirror
            // its selection.
            isFocusable = false
        }

        binding.gridView.run {
            // Both-edge alignment with zero offsets keeps the selected row's top at the grid's
            // top, while rows at either end stay flush with the edges.
            windowAlignment = BaseGridView.WINDOW_ALIGN_BOTH_EDGE
            windowAlignmentOffset = 0
            windowAlignmentOffsetPercent = 0f
            itemAlignmentOffset = 0
            itemAlignmentOffsetPercent = 0f
            setScrollToTopWhenBack(false)
        }
        //曝光
        ElementBuilder.newBuilder(view).setExposure(true).setPageId("page_tv_function_options")


    }

    protected fun addTabs(tabNames: List<String>) {
        binding.tabs.run {
            removeAllTabs()
            // Tabs are rebuilt from scratch on each call, one per name in order, so tab positions
            // match row positions.
            tabNames.map { name ->
                newTab().apply {
                    text = name
                    addTab(this)
                }
            }
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                // Choosing a tab selects the grid row at the same position, the reverse of the
                // grid listener set in onActivityCreated.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab ?: return
                    binding.gridView.run {
                        setSelectedPosition(tab.position)
                    }
                }

            })
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
