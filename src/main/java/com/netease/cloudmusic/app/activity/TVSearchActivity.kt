/*
 * Runs a TV search screen with an on-screen keyboard. onCreate fills fromKsong from the intent,
 * builds the buttons and keyboard grid, and starts observing SearchViewModel; TVSearchFragment
 * becomes the base content of container R.id.aek. The keyboard presenter and the Clear, Delete and
 * Switch buttons change currentItemLiveData. Each change is copied into the search text view and
 * closes the result page, unless a search is loading. When loadingLiveData turns true,
 * TVSearchResultFragment is pushed onto the back stack, so a back stack count of 0 or 1 records
 * whether results are showing.
 */
package com.netease.cloudmusic.app.activity

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.activity.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.TVVerticalGridView
import androidx.lifecycle.Observer
import com.netease.cloudmusic.app.fragment.TVSearchFragment
import com.netease.cloudmusic.app.fragment.TVSearchResultFragment
import com.netease.cloudmusic.app.mine.PlaylistInfo
import com.netease.cloudmusic.app.mine.SearchViewModel
import com.netease.cloudmusic.app.presenter.SearchButtonPresenter
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.app.ui.TVFixedButton
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailGuard
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.IotLogger

@PageTrack(path = "page_tv_search")
class TVSearchActivity : BaseActivity(), ViewTreeObserver.OnGlobalFocusChangeListener, ArtistDetailGuard {
    @JvmField
    var fromKsong: Boolean= false


    /**
     * The same instance is passed to SearchButtonPresenter, so key presses and the buttons below
     * edit the same LiveData.
     */
    private val viewModel by viewModels<SearchViewModel>()

    private val keyAdapter by lazy {
        ArrayObjectAdapter( SearchButtonPresenter(viewModel))
    }

    /**
     * The result page replaces the base fragment but is added to the back stack, so
     * hideResultFragment's popBackStack brings TVSearchFragment back.
     */
    private fun addSearchResultFragment() {
        supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            addToBackStack(TVSearchResultFragment::class.java.simpleName)
            replace(R.id.aek, TVSearchResultFragment())
        }.commit()
    }

    // true while the primary key set is shown on the keyboard
    private var toggled = true

    private fun setupKeyboard() {
        ItemBridgeAdapter(keyAdapter).apply bridge@{
            findViewById<TVVerticalGridView>(ResourceIds.tvSearchKeyboard).apply {
                adapter = this@bridge
            }

        }
        // The adapter is still empty here, so inserting at index 0 just fills it with the letter
        // keys.
        keyAdapter.addAll(0, SearchViewModel.letters)
    }

    private fun setupButtons() {
        findViewById<TVFixedButton>(ResourceIds.tvSearchClear).setOnClickListener {
            ClickTracker.onClickBefore(it)
            viewModel.currentItemLiveData.value = PlaylistInfo()
            findViewById<TextView>(ResourceIds.tvSearchText).apply {
                text = getString(R.string.dfz)
                // This runs after the value assignment, whose observer, when active, has already
                // written the empty title, so the placeholder text and its lower-alpha color
                // overwrite it; the observer itself never sets a color for an empty title.
                setTextColor(0x33FFFFFF)
            }
            ClickTracker.onClickAfter(it)
        }
        findViewById<TVFixedButton>(ResourceIds.tvSearchDelete).setOnClickListener {
            ClickTracker.onClickBefore(it)
            // delete the last typed character
            val code = viewModel.currentItemLiveData.value?.title
            // A null title leaves everything unchanged, and an empty one returns early; both paths
            // still call onClickAfter, so every onClickBefore gets its matching call.
            if (code != null) {
                if (code.isEmpty()) {
                    ClickTracker.onClickAfter(it)
                    return@setOnClickListener
                }
                // Removing the only character gives the same result as Clear, including the
                // placeholder text.
                if (code.length == 1) {
                    viewModel.currentItemLiveData.value = PlaylistInfo()
                    findViewById<TextView>(ResourceIds.tvSearchText).apply {
                        text = getString(R.string.dfz)
                        setTextColor(0x33FFFFFF)
                    }
                } else viewModel.currentItemLiveData.value = PlaylistInfo().apply {
                    // For example, "abc" becomes "ab".
                    title = code.substring(0, code.length - 1)
                    cover = "typing"
                    isChecked = true
                }
            }
            ClickTracker.onClickAfter(it)
        }
        findViewById<TVFixedButton>(ResourceIds.tvSearchSwitch).setOnClickListener {
            ClickTracker.onClickBefore(it)
            // Each press swaps the whole key set: letters become punctuation, punctuation becomes
            // letters, and the button's icon and label change with it.
            if (toggled) {
                toggled = false
                findViewById<TVFixedButton>(ResourceIds.tvSearchSwitch).apply {
                    setLeftDrawable(ResourceHelper.getDrawable(R.drawable.a7b))
                    setText(getString(R.string.dg1))
                }
                // The adapter is cleared before the new set is added, so the two sets are never
                // both in the grid.
                keyAdapter.clear()
                keyAdapter.addAll(0, SearchViewModel.punctuation)
            } else {
                toggled = true
                findViewById<TVFixedButton>(ResourceIds.tvSearchSwitch).apply {
                    setLeftDrawable(ResourceHelper.getDrawable(R.drawable.a7d))
                    setText(getString(R.string.dgj))
                }
                keyAdapter.clear()
                keyAdapter.addAll(0, SearchViewModel.letters)
            }
            ClickTracker.onClickAfter(it)
        }
    }

    private fun setupViews() {
        setupButtons()
        setupKeyboard()
    }

    private fun observeViewModel() {
        // If a search is loading, a title change only resets the loading flag. That reset notifies
        // the loading observer with false, which does nothing. Otherwise the result page is
        // closed.
        viewModel.currentItemLiveData.observe(this, Observer { pl ->
            findViewById<TextView>(ResourceIds.tvSearchText).apply {
                text = pl.title
                if (!pl.title.isNullOrEmpty())
                    setTextColor(0x66FFFFFF)
            }
            if (viewModel.loadingLiveData.value == true) {
                viewModel.loadingLiveData.value = false
            } else hideResultFragment()
        })
        viewModel.loadingLiveData.observe(this, Observer { search ->
            if (search == true)
                showResultFragment()
        })
    }

    private fun showResultFragment() {
        // This check keeps repeated true values from stacking more than one result fragment.
        if (supportFragmentManager.backStackEntryCount == 0)
            addSearchResultFragment()
    }

    private fun hideResultFragment() {
        // Only the result fragment is ever added to the back stack, so exactly one entry means the
        // result page is showing.
        if (supportFragmentManager.backStackEntryCount == 1)
            supportFragmentManager.popBackStack()
    }

    override fun isReady(): Boolean {
        return fromKsong
    }

    override fun isSearchBackEnabled(): Boolean {
        return defaultSearchBackEnabled()
    }

    /**
     * The default is false, so search back is off here.
     */
    open protected fun defaultSearchBackEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before the rest of setup, so fromKsong already holds the intent's value
        // for isReady.
        KRouter.inject(this)
        // The layout has to be set before setupViews and the observers look up views by id.
        setContentView(R.layout.m9)
        setupViews()
        observeViewModel()
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(this)
        supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            // This transaction is not added to the back stack, so TVSearchFragment stays as the
            // base and the count stays 0 until results are shown.
            replace(R.id.aek, TVSearchFragment())
        }.commit()
    }



    /**
     * This only logs focus changes. When the old or new focus is a TVButton, its text is logged as
     * well.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        val LOG_TAG = "TVSearchActivity"
        IotLogger.info(LOG_TAG, "onGlobalFocusChanged oldFocus: $oldFocus  newFocus: $newFocus ")
        if (oldFocus != null && oldFocus is TVButton) {
            IotLogger.info(LOG_TAG, "onGlobalFocusChanged oldFocus: ${oldFocus.text}")
        }
        if (newFocus != null && newFocus is TVButton) {
            IotLogger.info(LOG_TAG, "onGlobalFocusChanged newFocus: ${newFocus.text}")
        }
    }


}
