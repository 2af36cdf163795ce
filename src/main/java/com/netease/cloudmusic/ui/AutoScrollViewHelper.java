/*
 * Plays a list of items one at a time into a list view that it builds inside a container,
 * scrolling to each newest entry. updateCommentInfo queues a batch, creates the adapter and view
 * on first use, and posts chatRoomSendMsgRunnable on the main handler. That runnable takes one
 * item per scrollInterval and appends it; the adapter drops the oldest entries beyond
 * maxCacheChatSize. When the queue runs dry and circleLoad is set, the last batch is queued again.
 * onPause, onResume and reset start or stop the runnable, and Build holds the settings.
 */
package com.netease.cloudmusic.ui;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.renrevo.android.nova.widget.NovaRecyclerView;

public class AutoScrollViewHelper<VH extends SimpleLifeViewHolder<V>, V> {
    
    private static final String TAG = "AutoScrollViewHelper";

    private Build<VH, V> build;
    /**
     * Items still waiting to be shown; only the main-thread runnable consumes them.
     */
    private Queue<V> mMessageQueue = new LinkedList<>();
    private TouchFunRecyclerView mChatRoomRecyclerView; // 聊天view
    private ViewGroup mContainer;
    private Handler mH = new Handler(Looper.getMainLooper());
    /**
     * The last list given to updateCommentInfo, kept as the same list object; used only to refill
     * the queue.
     */
    private List<V> lastCrMsg; // 最后的消息，用来循环播放
    
    private AutoScrollViewAdapter chatRoomAdapter;

    private Runnable chatRoomSendMsgRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing has been set up until the first updateCommentInfo.
            if (chatRoomAdapter == null) {
                return;
            }
            // An empty queue ends the loop, unless circular play refills it and posts a new run.
            if (mMessageQueue.size() < 1) {
                if (build.circleLoad) {
                    reloadLastChatRoomMsg();
                }
                return;
            }

            V message = mMessageQueue.poll();
            // A null element in the queue stops playback and drops the replay batch.
            if (null == message) {
                lastCrMsg = null;
                return;
            }
            chatRoomAdapter.addItem(message);

            //滚动到最新一条消息
            int size = chatRoomAdapter.getItemCount() - 1 ;
            if (size >= 0) {
                mChatRoomRecyclerView.smoothScrollToPosition(size);
            }
            
            // Reschedules itself, so one item goes out every scrollInterval milliseconds.
            mH.postDelayed(this, build.scrollInterval);
        }
    };
    
    public AutoScrollViewHelper(Build<VH, V> build) {
        this.build = build;
        mContainer = build.container;
    }
    
    private void initScrollViewInfo() {
        // Made once; later batches reuse the same adapter and view.
        if (chatRoomAdapter == null) {
            mMessageQueue = new LinkedList<>();
            chatRoomAdapter = new AutoScrollViewAdapter();
        }
        if (mChatRoomRecyclerView == null) {
            mChatRoomRecyclerView = new TouchFunRecyclerView(mContainer.getContext());
            mChatRoomRecyclerView.setAdapter(chatRoomAdapter);
            // stackFromEnd keeps the rows pinned to the end of the list.
            final ScrollSpeedLinearLayoutManger layoutManage = new ScrollSpeedLinearLayoutManger(mContainer.getContext(), build.scrollSpeed);
            layoutManage.setSmoothScrollbarEnabled(true);
            layoutManage.setAutoMeasureEnabled(true);
            layoutManage.setStackFromEnd(true);
            mChatRoomRecyclerView.setLayoutManager(layoutManage);
            mChatRoomRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Each row gets a bottom gap given in dp and converted to pixels.
                    outRect.bottom = NeteaseMusicUtils.dpToPx(build.itemDecorationOffset);
                }
            });
            //配置消息列表
            mChatRoomRecyclerView.setFadingEdgeLength(build.fadingEdgeLength);
            mChatRoomRecyclerView.setVerticalFadingEdgeEnabled(true);
            mChatRoomRecyclerView.setNeedTouchable(false);
            // Attaches the new view to the container from the Build.
            updateContainer(mContainer);
        }
    }

    /**
     * 队列为空时重新加入最后一批消息，循环播放
     */
    private void reloadLastChatRoomMsg() {
        // Refills only when the queue is empty and a non-empty last batch exists.
        if (mMessageQueue.size() < 1 && lastCrMsg != null && lastCrMsg.size() > 0) {
            mMessageQueue.addAll(lastCrMsg);
            // Removing before posting keeps at most one copy of the runnable pending.
            mH.removeCallbacks(chatRoomSendMsgRunnable);
            mH.post(chatRoomSendMsgRunnable);
        }
    }

    public void onPause() {
        mH.removeCallbacks(chatRoomSendMsgRunnable);
    }

    public void onResume() {
        mH.removeCallbacks(chatRoomSendMsgRunnable);
        mH.post(chatRoomSendMsgRunnable);
    }

    /**
     * Clears shown rows, stops the loop and forgets the replay batch. Items still queued play on
     * the next onResume or update.
     */
    public void reset() {
        if (chatRoomAdapter != null) {
            chatRoomAdapter.getItems().clear();
            chatRoomAdapter.notifyDataSetChanged();
        }
        mH.removeCallbacks(chatRoomSendMsgRunnable);
        lastCrMsg = null;
    }

    public void updateCommentInfo(final List<V> newMsg) {
        // Null or empty input changes nothing, not even the replay batch.
        if (null == newMsg || newMsg.size() < 1) {
            return;
        }
        initScrollViewInfo();
        //挨个添加消息队列里面，然后启动消息发送队列
        mMessageQueue.addAll(newMsg);

        mH.removeCallbacks(chatRoomSendMsgRunnable);
        mH.post(chatRoomSendMsgRunnable);
        lastCrMsg = newMsg;
    }

    /**
     * Needs the view made by initScrollViewInfo. It is detached from any old parent first, because
     * a view that already has a parent cannot be added again. It then fills the new container.
     */
    public void updateContainer(ViewGroup container) {
        if (null == container) {
            return;
        }
        mContainer = container;
        // 解决如果已经add进父view，无法再次添加的问题
        if (mChatRoomRecyclerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mChatRoomRecyclerView.getParent()).removeView(mChatRoomRecyclerView);
        }
        ViewGroup.LayoutParams lpRecycler = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.addView(mChatRoomRecyclerView, lpRecycler);
    }
    
    public class AutoScrollViewAdapter extends NovaRecyclerView.i_2<V, VH> {

        /**
         * Checks size before adding, so the list settles at maxCacheChatSize+1. Example: with a
         * maximum of 8 and 9 rows, adding removes row 0 and then appends, leaving 9.
         */
        public void addItem(V item) {
            if (getItemCount() > build.maxCacheChatSize) {
                getItems().remove(0);
                notifyItemRemoved(0);
            }
            mItems.add(item);
            notifyItemInserted(mItems.size() - 1);
        }
        
        @Override
        public void onBindNormalViewHolder(VH holder, int position) {
            // Rendering is left to the view holder.
            holder.onRender(getItem(position), position, getItemViewType(position));
        }

        @Override
        public VH onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            // View holder creation is delegated to the provider from Build.
            return build.scrollViewHolderProvider.onCreateNormalViewHolder(parent, viewType);
        }
    }
    
    /**
     * Builder whose defaults are 1000 ms between items, speed 3, at most 8 cached rows, a 4 dp
     * gap, no fading edge and no looping; each setter returns this for chaining.
     */
    public static class Build<VH extends SimpleLifeViewHolder<V>, V> {

        public static final float SCROLL_SPEED = 3f;
        public static final int SEND_CHAT_ROOM_TIME = 1000;
        public static final int MAX_CACHE_CHAT_SIZE = 8;
        public static final int ITEM_OFFSET = 4;

        private ViewGroup container;
        private ScrollViewHolderProvider<VH, V> scrollViewHolderProvider;
        private int scrollInterval = SEND_CHAT_ROOM_TIME;
        private float scrollSpeed = SCROLL_SPEED;
        private int maxCacheChatSize = MAX_CACHE_CHAT_SIZE;
        private int itemDecorationOffset = ITEM_OFFSET; //条目底部间距
        private int fadingEdgeLength = 0;
        private boolean circleLoad = false; //是否循环播放
        
        public Build(ViewGroup container, ScrollViewHolderProvider<VH, V> scrollViewHolderProvider) {
            this.container = container;
            this.scrollViewHolderProvider = scrollViewHolderProvider;
        }

        public Build<VH, V> scrollInterval(int scrollInterval) {
            this.scrollInterval = scrollInterval;
            return this;
        }

        public Build<VH, V> scrollSpeed(float scrollSpeed) {
            this.scrollSpeed = scrollSpeed;
            return this;
        }

        public Build<VH, V> maxCacheChatSize(int maxCacheChatSize) {
            this.maxCacheChatSize = maxCacheChatSize;
            return this;
        }

        public Build<VH, V> itemDecorationOffset(int itemDecorationOffset) {
            this.itemDecorationOffset = itemDecorationOffset;
            return this;
        }

        public Build<VH, V> fadingEdgeLength(int fadingEdgeLength) {
            this.fadingEdgeLength = fadingEdgeLength;
            return this;
        }

        public Build<VH, V> circleLoad(boolean circleLoad) {
            this.circleLoad = circleLoad;
            return this;
        }
        
        public AutoScrollViewHelper<VH, V> build() {
            return new AutoScrollViewHelper<>(this);
        }
    }
    
    /**
     * Supplies the view holders for the adapter, which is all a user must provide.
     */
    public static abstract class ScrollViewHolderProvider<VH extends SimpleLifeViewHolder<V>, V> {
        public abstract VH onCreateNormalViewHolder(ViewGroup parent, int viewType);
    }
}
