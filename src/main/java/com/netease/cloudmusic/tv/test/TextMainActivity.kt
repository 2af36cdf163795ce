/*
 * Builds a two-pane TV test screen in code, with a fixed left menu of three entries and a right
 * pane whose entries are rebuilt each time a left entry gains focus. onCreate creates the
 * containers, sets the root as content, then fills the left menu and prepares an empty right menu.
 * Focus entering the left container is redirected to the left item at lastFocusedLeftPosition, and
 * each left item updates that index when it gains focus. Right-pane entries come from
 * menuItemsByType, and clicking one runs its action between the ClickTracker start and end calls.
 */
package com.netease.cloudmusic.tv.test

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.scroll.ScrollFragmentActivity
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PlaybackStateSync
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.logout
import com.netease.cloudmusic.utils.prepareAudioEngine

class TextMainActivity : ScrollFragmentActivity() {
    /**
     * Assigned at the end of buildLayout; onCreate passes it to setContentView, so buildLayout
     * must run first.
     */
    private lateinit var rootView: ConstraintLayout
    private lateinit var leftContainer: ConstraintLayout
    private lateinit var rightContainer: ConstraintLayout
    /**
     * Order matters: an item's index here is the position that showMenuForPosition maps to a menu
     * type (0 login, 1 resource details, 2 play resource).
     */
    private lateinit var leftMenuItems: List<TextView>
    /**
     * Cleared and refilled by every showMenu call, so it always mirrors the current children of
     * the right pane's vertical layout.
     */
    private lateinit var rightMenuItems: MutableList<TextView>

    // 添加一个专门的变量来保存左侧菜单的焦点位置
    private var lastFocusedLeftPosition = 0

    // 定义菜单项的数据类
    data class MenuItem(val text: String, val onClick: () -> Unit)

    // 各菜单类型对应的菜单项
    private val menuItemsByType = mapOf(
        MenuType.LOGIN to listOf(
            MenuItem(text = "匿名登录", onClick = {
                Toast.makeText(this, "如果需要则匿名匿名登录", Toast.LENGTH_SHORT).show()
                prepareAudioEngine()
            }),
            MenuItem(text = "扫码登录", onClick = {
                Toast.makeText(this, "扫码登录", Toast.LENGTH_SHORT).show()
                UrlRedirector.openRoute(this, "TvLoginActivity")
            }),
            MenuItem(text = "退出登录", onClick = {
                Toast.makeText(this, "退出登录", Toast.LENGTH_SHORT).show()
                logout(this.applicationContext, false)
                PlaybackStateSync.playbackState.value = PlaybackStateSync.PlaybackState.Idle
            })
        ),
        MenuType.RESOURCE_DETAILS to listOf(
            MenuItem(text = "打开乐评日历页", onClick = {
                Toast.makeText(this, "打开乐评日历", Toast.LENGTH_SHORT).show()
                UrlRedirector.openRoute(this, "CommentCalenderActivity")
            }),
            MenuItem(text = "打开主页", onClick = {
                Toast.makeText(this, "打开主页", Toast.LENGTH_SHORT).show()
                UrlRedirector.openRoute(this, "homepage/tvmain")
            }),
            MenuItem(text = "打开播单页", onClick = {
                Toast.makeText(this, "打开播单", Toast.LENGTH_SHORT).show()
                UrlRedirector.openRoute(this, "playlist/detail", mapOf("LIST_ID" to "750115024"))
            }),
            MenuItem(text = "打开播客详情页", onClick = {
                Toast.makeText(this, "打开播客详情", Toast.LENGTH_SHORT).show()
                UrlRedirector.openRoute(this, "TvPodcastDetailActivity", mapOf("PODCAST_ID" to (971665425).toString()))
            }),
            MenuItem(text = "打开视频播放页-5381209", onClick = {
                Toast.makeText(this, "打开视频播放页", Toast.LENGTH_SHORT).show()
                UrlRedirector.openRoute(
                    this,
                    "videoplayer",
                    mapOf("VIDEO_ID" to (5381209).toString(), "VIDEO_TYPE" to (3).toString())
                )
            }),
            MenuItem(text = "打开视频播放页-503273", onClick = {
                Toast.makeText(this, "打开视频播放页", Toast.LENGTH_SHORT).show()
                UrlRedirector.openRoute(
                    this,
                    "videoplayer",
                    mapOf("VIDEO_ID" to (503273).toString(), "VIDEO_TYPE" to (3).toString())
                )
            })
        ),
        MenuType.PLAY_RESOURCE to listOf(
            MenuItem(text = "播放每日推荐", onClick = {
                Toast.makeText(this, "播放每日推荐", Toast.LENGTH_SHORT).show()
                UrlRedirector.openRoute(this, "player", mapOf("needDailyRecommend" to "true"))
            })
        )
    )

    // 定义菜单类型枚举
    private enum class MenuType { LOGIN, RESOURCE_DETAILS, PLAY_RESOURCE }

    private fun buildLayout() {
        // 创建左侧菜单容器
        leftContainer = object : ConstraintLayout(this) {
            // Replaces the default descendant focus search so focus returns to the remembered
            // item. getOrNull yields false instead of throwing when the index is outside the list,
            // for example -1.
            override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
                IotLogger.debug(
                    "TextMainActivity-FocusDebug",
                    "onRequestFocusInDescendants called, lastFocusedLeftPosition: $lastFocusedLeftPosition"
                )
                val targetView = leftMenuItems.getOrNull(lastFocusedLeftPosition)
                val result = targetView?.requestFocus() ?: false
                IotLogger.debug("TextMainActivity-FocusDebug", "Focus request result: $result")
                return result
            }
        }.apply {
            id = View.generateViewId()
            isFocusable = true
            isFocusableInTouchMode = true
            // The container takes focus before its children, so its focus listener below fires
            // first and can hand focus on to the remembered item.
            descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        }

        // 创建右侧菜单容器
        rightContainer = ConstraintLayout(this).apply {
            id = View.generateViewId()
        }

        // 创建分隔线
        val divider = View(this).apply {
            id = View.generateViewId()
        }

        // 创建左下角视图
        val avatarView = View(this).apply {
            id = View.generateViewId()
            // 设置背景
            background = ResourceHelper.getDrawable(R.drawable.dk)
            isFocusable = false
        }

        // 创建根布局
        val rootLayout = ConstraintLayout(this)

        // 添加左下角视图到布局
        val avatarParams = ConstraintLayout.LayoutParams(
            ViewUtils.dp2pxInt(100),
            ViewUtils.dp2pxInt(100)
        ).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        rootLayout.addView(avatarView, avatarParams)

        // 添加左侧菜单到布局
        val leftContainerParams = ConstraintLayout.LayoutParams(
            0,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ).apply {
            // Overrides the 0 passed to the constructor, giving the left pane a fixed 313dp width
            // instead of a constraint-sized one.
            width = ViewUtils.dp2pxInt(313)
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        rootLayout.addView(leftContainer, leftContainerParams)

        // 添加分隔线到布局
        val dividerParams = ConstraintLayout.LayoutParams(
            ViewUtils.dp2pxInt(1),
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        ).apply {
            // ConstraintLayout links views by ID, so this relies on leftContainer.id having been
            // generated above.
            leftToRight = leftContainer.id  // 分隔线从左侧菜单右边开始
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        rootLayout.addView(divider, dividerParams)
        divider.setBackgroundColor(Color.WHITE)

        // 添加右侧菜单到布局，从分隔线右边开始
        val rightContainerParams = ConstraintLayout.LayoutParams(
            0,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ).apply {
            // This is a fixed 625dp width placed between the divider and the parent's right edge.
            // If the gap is a different size, ConstraintLayout centers the pane between those two
            // constraints by default.
            width = ViewUtils.dp2pxInt(625)
            leftToRight = divider.id  // 右侧菜单从分隔线右边开始
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        rootLayout.addView(rightContainer, rightContainerParams)

        // 保存根布局引用
        rootView = rootLayout

        //添加监听
        leftContainer.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            IotLogger.debug("TextMainActivity-FocusDebug", "leftContainer focus changed: $hasFocus")
            if (hasFocus) {
                // 当左侧菜单获得焦点时，设置默认聚焦项
                IotLogger.debug(
                    "TextMainActivity-FocusDebug",
                    "Attempting to focus item at position: $lastFocusedLeftPosition"
                )
                // Indexes directly, unlike the getOrNull path above, so lastFocusedLeftPosition
                // must be a valid index into leftMenuItems whenever the container gains focus.
                val result = leftMenuItems[lastFocusedLeftPosition].requestFocus()
                IotLogger.debug("TextMainActivity-FocusDebug", "Focus request result: $result")
            }
        }
    }

    private fun buildLeftMenu() {
        val menuLayout = LinearLayoutCompat(this).apply {
            orientation = LinearLayout.VERTICAL
            // Both menus pin a full-width, content-high column to the top of their container with
            // a 40dp gap.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = ViewUtils.dp2pxInt(40)
            }
        }

        // These calls use the four-argument helper below, not the platform constructor. onEach
        // adds each item to the column in list order and returns the list unchanged. The login
        // entry's click does nothing; its right-hand menu appears through focus alone.
        leftMenuItems = listOf(
            // 左侧主菜单项
            TextView(this, "登录", true, {}),
            TextView(this, "打开资源详情", true, { openResourceDetails() }),
            TextView(this, "播放资源", true, { playResource() })
        ).onEach { menuLayout.addView(it) }

        leftContainer.addView(menuLayout)
    }

    private fun buildRightMenu() {
        val menuLayout = LinearLayoutCompat(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = ViewUtils.dp2pxInt(40)
            }
        }
        // Starts empty, so the right pane shows nothing until a left item first gains focus.
        rightMenuItems = mutableListOf()
        rightContainer.addView(menuLayout)
    }


    /**
     * Returns silently for a type with no entry in menuItemsByType. Otherwise it discards all
     * current right-pane views and builds new TextViews. Any focus inside the right pane is
     * therefore lost on each rebuild.
     */
    private fun showMenu(menuType: MenuType) {
        val menuItems = menuItemsByType[menuType] ?: return

        // 清除右侧菜单内容
        val rightMenuLayout = rightContainer.getChildAt(0) as LinearLayoutCompat
        // getChildAt(0) assumes buildRightMenu has already added the column as the container's
        // first child. Before that it is null and the cast fails.
        rightMenuLayout.removeAllViews()
        rightMenuItems.clear()

        // 将菜单项添加到UI
        rightMenuItems.addAll(menuItems.map { menuItem ->
            TextView(this, menuItem.text, false, menuItem.onClick)
        })

        // 将菜单项视图添加到布局
        rightMenuItems.forEach { textView ->
            rightMenuLayout.addView(textView)
        }
    }

    // 创建菜单项视图，接受文本和点击事件
    private fun TextView(
        context: android.content.Context,
        text: String,
        isLeftMenu: Boolean,
        onClick: () -> Unit
    ): TextView {
        // Only this one-argument call reaches the platform TextView constructor; the four-argument
        // calls elsewhere resolve to this helper. Left items are 60dp tall with 20dp side and
        // bottom margins and 18sp text. Right items use 30dp, 10dp and 14sp.
        return TextView(context).apply {
            this.text = text
            // 设置布局参数
            layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                ViewUtils.dp2pxInt(if (isLeftMenu) 60 else 30)
            ).apply {
                // 设置左、右、下边距
                setMargins(
                    if (isLeftMenu) ViewUtils.dp2pxInt(20) else ViewUtils.dp2pxInt(10),
                    0,
                    if (isLeftMenu) ViewUtils.dp2pxInt(20) else ViewUtils.dp2pxInt(10),
                    if (isLeftMenu) ViewUtils.dp2pxInt(20) else ViewUtils.dp2pxInt(10)
                )
            }

            // 设置样式
            gravity = Gravity.CENTER
            // 设置内边距
            setPadding(
                ViewUtils.dp2pxInt(8),
                ViewUtils.dp2pxInt(4),
                ViewUtils.dp2pxInt(8),
                ViewUtils.dp2pxInt(4)
            )
            // 设置主菜单和子菜单项的背景效果
            setBackgroundResource(R.drawable.n1)
            setTextColor(Color.WHITE)

            // 设置文字大小，主菜单18sp，子菜单14sp
            textSize = if (isLeftMenu) 18f else 14f

            // 设置焦点事件
            isFocusable = true
            isClickable = true
            onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    // Only left items react. They record their index and swap the right pane,
                    // while right items just take focus.
                    if (hasFocus && isLeftMenu) {
                        // 记住当前左侧菜单的焦点位置
                        lastFocusedLeftPosition = leftMenuItems.indexOf(this@apply)
                        IotLogger.debug(
                            "TextMainActivity-FocusDebug",
                            "MenuItem focus changed: $text, position: $lastFocusedLeftPosition"
                        )

                        // 当左侧菜单获得焦点时，更新右侧菜单为相应类型的菜单
                        showMenuForPosition(lastFocusedLeftPosition)
                    }
                }
            }

            // 设置点击事件
            setOnClickListener {
                // The start and end tracking calls wrap the action, so they also bracket any route
                // opened by onClick.
                ClickTracker.trackClickStart(it)
                onClick.invoke()
                ClickTracker.trackClickEnd(it)
            }
        }
    }

    private fun showMenuForPosition(position: Int) {
        // Positions outside 0 to 2 match no branch and leave the right pane unchanged.
        when (position) {
            0 -> showMenu(MenuType.LOGIN)  // 登录
            1 -> showMenu(MenuType.RESOURCE_DETAILS)  // 打开资源详情
            2 -> showMenu(MenuType.PLAY_RESOURCE)  // 播放资源
        }
    }

    private fun openResourceDetails() {

    }

    private fun playResource() {

    }


    /**
     * This order is required. buildLayout creates rootView and both containers before
     * setContentView and the menu builders use them. buildLeftMenu must fill leftMenuItems before
     * any focus callback reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        buildLayout()
        setContentView(rootView)
        buildLeftMenu()
        // Runs after the left menu is built, so if a left item gains focus before this point,
        // showMenu would find no column in the right container.
        buildRightMenu()

    }
}
