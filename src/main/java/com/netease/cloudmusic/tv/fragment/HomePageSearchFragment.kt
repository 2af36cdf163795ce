/*
 * Builds a TV search page from an on-screen keyboard grid, clear, delete and switch buttons, and a
 * child container R.id.aek that holds either a TVSearchFragment or a TVSearchResultFragment.
 * SearchViewModel holds the shared state: currentItemLiveData carries the typed query as a
 * PlaylistInfo title, and loadingLiveData marks a pending search. onViewCreated wires the buttons
 * and keyboard, then the observers, and fills the container only when it is empty. A loading value
 * of true pushes the results fragment onto the back stack. A query change with no pending load
 * pops it.
 */
package com.netease.cloudmusic.tv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.TVVerticalGridView
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.app.fragment.TVSearchFragment
import com.netease.cloudmusic.app.fragment.TVSearchResultFragment
import com.netease.cloudmusic.app.mine.PlaylistInfo
import com.netease.cloudmusic.app.mine.SearchViewModel
import com.netease.cloudmusic.app.presenter.SearchButtonPresenter
import com.netease.cloudmusic.app.ui.TVFixedButton
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper

class HomePageSearchFragment : TVHomePageFragment() {
    /**
     * Created on first access and scoped to this fragment. The same instance is handed to
     * SearchButtonPresenter, so key presses and this fragment's observers share one view model.
     */
    private val viewModelLazy by lazy {
        ViewModelProvider(this).get(SearchViewModel::class.java)
    }
    private val adapterLazy by lazy {
        ArrayObjectAdapter(SearchButtonPresenter(viewModel))
    }
    private val adapter
        get() = adapterLazy
    private val viewModel
        get() = viewModelLazy

    /**
     * True while the keyboard shows SearchViewModel.letters and false while it shows punctuation.
     * It starts true to match setupKeyboard.
     */
    private var showingAll = true

    private fun showSearchResults() {
        childFragmentManager
            .beginTransaction()
            .apply {
                setReorderingAllowed(true)
                // The back stack entry lets popResultsFragment's popBackStack return to the child
                // that was shown before.
                addToBackStack(TVSearchResultFragment::class.java.simpleName)
                replace(R.id.aek, TVSearchResultFragment())
            }
            .commit()
    }


    private fun setupKeyboard() {
        val itemBridgeAdapter = ItemBridgeAdapter(adapter)
        (requireView().findViewById<TVVerticalGridView>(ResourceIds.tvSearchKeyboard)).apply {
            adapter = itemBridgeAdapter
        }
        // A null DiffCallback makes setItems replace the whole list.
        adapter.setItems(SearchViewModel.letters, null)
    }

    private fun setupButtons() {
        requireView().findViewById<TVFixedButton>(ResourceIds.tvSearchClear).setOnClickListener { view ->
            ClickTracker.beforeClick(view)
            // setValue notifies active observers synchronously, so observeViewModel writes the
            // empty title first. The hint text and colour below then overwrite it.
            viewModel.currentItemLiveData.value = PlaylistInfo()
            requireView().findViewById<TextView>(ResourceIds.tvSearchText).run {
                text = getString(R.string.dfz)
                // This grey is dimmer than the 0x66FFFFFF the observer uses for typed text.
                setTextColor(0x33FFFFFF)
            }
            ClickTracker.afterClick(view)
        }
        requireView().findViewById<TVFixedButton>(ResourceIds.tvSearchDelete).setOnClickListener { view ->
            ClickTracker.beforeClick(view)
            // A null current item or null title skips the deletion. Control still reaches
            // afterClick at the end, so each beforeClick is paired with an afterClick.
            viewModel.currentItemLiveData.value?.title?.let {
                if (it.isEmpty()) {
                    ClickTracker.afterClick(view)
                    return@setOnClickListener
                }
                // For example, "abc" becomes "ab", while a one-character title such as "a" resets
                // to an empty item, the same as the clear button does.
                when (it.length) {
                    1 -> {
                        viewModel.currentItemLiveData.value = PlaylistInfo()
                        requireView().findViewById<TextView>(ResourceIds.tvSearchText).run {
                            text = getString(R.string.dfz)
                            setTextColor(0x33FFFFFF)
                        }
                    }
                    else -> {
                        // The shortened title is published as a new PlaylistInfo rather than a
                        // change to the current one, so the observer receives a new value.
                        viewModel.currentItemLiveData.value = PlaylistInfo().apply {
                            title = it.substring(0, it.length - 1)
                            cover = "typing"
                            isChecked = true
                        }
                    }
                }
            }
            ClickTracker.afterClick(view)
        }
        requireView().findViewById<TVFixedButton>(ResourceIds.tvSearchSwitch).setOnClickListener { view ->
            ClickTracker.beforeClick(view)
            // The flag is copied before this.showingAll is flipped, so the branch follows the
            // state at the moment of the click.
            val showingAll = showingAll
            val id = ResourceIds.tvSearchSwitch
            when (showingAll) {
                true -> {
                    this.showingAll = false
                    requireView().findViewById<TVFixedButton>(id).apply {
                        setLeftDrawable(ResourceHelper.getDrawable(R.drawable.a7b))
                        setText(getString(R.string.dg1))
                    }
                    // Clearing the list and then inserting at position 0 swaps the whole key set.
                    adapter.clear()
                    adapter.addAll(0, SearchViewModel.punctuation)
                }
                false -> {
                    this.showingAll = true
                    requireView().findViewById<TVFixedButton>(id).apply {
                        setLeftDrawable(ResourceHelper.getDrawable(R.drawable.a7d))
                        setText(getString(R.string.dgj))
                    }
                    adapter.clear()
                    adapter.addAll(0, SearchViewModel.letters)
                }
            }
            ClickTracker.afterClick(view)
        }
    }

    private fun setupViews() {
        setupButtons()
        setupKeyboard()
    }

    private fun observeViewModel() {
        viewModel.currentItemLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(ResourceIds.tvSearchText).run {
                text = it.title
                // Only a non-empty title raises the colour. An empty title keeps whatever colour
                // was set last.
                if (!it.title.isNullOrEmpty()) {
                    setTextColor(0x66FFFFFF)
                }
                // A pending search request consumes this change; otherwise go back to the keyboard page
                if (viewModel.loadingLiveData.value == true) {
                    // Setting the value back to false does not open the results page, because the
                    // loading observer acts only on true.
                    viewModel.loadingLiveData.value = false
                } else {
                    popResultsFragment()
                }
            }
        }

        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            if (it == true) {
                showResultsIfKeyboard()
            }
        }
    }

    private fun showResultsIfKeyboard() {
        // Results are pushed only when TVSearchFragment is in the container. A repeated loading
        // signal while results are showing therefore does not stack a second results fragment.
        if (childFragmentManager.findFragmentById(R.id.aek) is TVSearchFragment) {
            showSearchResults()
        }
    }

    private fun popResultsFragment() {
        // The back stack is popped only when results are on top, so the base TVSearchFragment is
        // never removed here.
        if (childFragmentManager.findFragmentById(R.id.aek) is TVSearchResultFragment) {
            childFragmentManager.popBackStack()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(tabCode: String, parentCode: String?) = HomePageSearchFragment().apply {
            arguments = Bundle().apply {
                putString("bundleKeyTabCode", tabCode)
                if (parentCode != null) {
                    putString("bundleKeyTabParentCode", parentCode)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.m9, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        // After recreation the fragment manager restores the previous child. Replacing it only
        // when the container is empty keeps that restored page and its back stack.
        if (childFragmentManager.findFragmentById(R.id.aek) == null) {
            childFragmentManager
                .beginTransaction()
                .apply {
                    setReorderingAllowed(true)
                    replace(R.id.aek, TVSearchFragment())
                }
                .commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
