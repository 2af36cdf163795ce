/*
 * Tracks which items of a list-like view are visible enough, and reports each one with how long it
 * stayed visible. Each computeImp round walks the view tree from getView. It builds cells for item
 * views, including items of nested strategies found through ImpressStrategyHolder or the primary
 * view tag, and keeps those whose visible ratio beats the configured threshold. mergeCells then
 * diffs this round's cells against currentCells by key: cells that left are reported, new ones are
 * time-stamped, and kept ones inherit their start time. flushPending reports every current cell
 * when doImpressImp runs. Cell instances are obtained from the ImpressCell pool and recycled back
 * to it.
 */
package com.netease.cloudmusic.impress;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.bilog.BiLogHelper;
import com.netease.cloudmusic.impress.cell.ImpressCell;
import com.netease.cloudmusic.impress.core.strategy.view.ImpressAdapterListener;
import com.netease.cloudmusic.impress.view.ImpressManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class ListImpressStrategy extends ImpressStrategy implements ImpressListener {
    /**
     * Cells judged visible in the last round, keyed by cell key, in traversal order; each holds
     * the start time its duration is measured from.
     */
    private HashMap<String, ImpressCell> currentCells = new LinkedHashMap<>();
    /**
     * Rebuilt in every computeImp round; the next three maps are scratch output of mergeCells and
     * are cleared at its start.
     */
    private HashMap<String, ImpressCell> newCells = new LinkedHashMap<>();
    private HashMap<String, ImpressCell> unchangedCells = new LinkedHashMap<>();
    private HashMap<String, ImpressCell> addedCells = new LinkedHashMap<>();
    private HashMap<String, ImpressCell> removedCells = new LinkedHashMap<>();
    /**
     * Reused by logCells, which empties it before each use.
     */
    private StringBuilder logBuilder = new StringBuilder();
    /**
     * Re-read from the ImpressManager config at the start of every computeImp round.
     */
    private float threshold;
    /**
     * While true, computeImp returns at once, but doImpressImp still flushes the current cells.
     */
    private boolean paused;

    ListImpressStrategy(Context context) {
        super(context);
    }

    /**
     * Marks cells as newly visible: start time becomes now, the container view gets the
     * BiLogHelper tag under the secondary ID, and an adapter that implements
     * ImpressAdapterListener is told the impression started.
     */
    private void stampCells(HashMap<String, ImpressCell> cells) {
        for (Map.Entry<String, ImpressCell> entry : cells.entrySet()) {
            ImpressCell item = entry.getValue();
            //记录时间戳
            item.setStartTime(System.currentTimeMillis());

            View targetView = item.getContainerView();
            if (targetView != null) {
                targetView.setTag(ImpressResIds.secondaryId, BiLogHelper.Companion.createTag(targetView));
            }

            if (item.getAdapter() instanceof ImpressAdapterListener) {
                ((ImpressAdapterListener)item.getAdapter()).onImpressStart(getView(), item);
            }
        }
    }

    private boolean isImpressEnabled() {
        return !paused && isContainerVisible();
    }

    /**
     * The visible ratio is measured by the given strategy, with this strategy's view as the
     * container, and must be strictly above the threshold.
     */
    private boolean isVisibleEnough(@NonNull ImpressStrategy impressObserver, View target) {
        return target.isShown() && compareRatio(impressObserver.getVisibilityRatio(target, getView()), threshold);
    }

    /**
     * Splits cells into unchanged, added and removed; reports removed ones, stamps added ones, and
     * makes unchanged plus added the new currentCells, with unchanged first.
     */
    private void mergeCells(HashMap<String, ImpressCell> newCellsMap) {
        unchangedCells.clear();
        addedCells.clear();
        removedCells.clear();

        if (newCellsMap.size() == 0) {
            if (currentCells.size() > 0) {
                removedCells.putAll(currentCells);
            }
        } else if (currentCells.size() == 0) {
            addedCells.putAll(newCellsMap);
        } else {
            //逐项对比新旧列表，分出未变、新增和移除的条目
            Set<Map.Entry<String, ImpressCell>> newCellEntries = newCellsMap.entrySet();
            Set<Map.Entry<String, ImpressCell>> currentCellEntries = currentCells.entrySet();
            Iterator<Map.Entry<String, ImpressCell>> iteratorNew = newCellEntries.iterator();
            Iterator<Map.Entry<String, ImpressCell>> iteratorCurrent = currentCellEntries.iterator();
            Map.Entry<String, ImpressCell> entryNew;
            Map.Entry<String, ImpressCell> entryOld;

            // The iterators advance together only to share the loop. Every new entry is classified
            // by looking it up in currentCells, and every old entry by looking it up in
            // newCellsMap, so the result does not depend on order. Example: current {A,B,C} and
            // new {B,C,D} give unchanged {B,C}, added {D}, removed {A}.
            while (iteratorNew.hasNext() && iteratorCurrent.hasNext()) {
                entryNew = iteratorNew.next();
                entryOld = iteratorCurrent.next();
                if (currentCells.containsKey(entryNew.getKey())) {
                    unchangedCells.put(entryNew.getKey(), entryNew.getValue());
                } else {
                    addedCells.put(entryNew.getKey(), entryNew.getValue());
                }
                if (!newCellsMap.containsKey(entryOld.getKey())) {
                    removedCells.put(entryOld.getKey(), entryOld.getValue());
                }
            }

            //补充较长列表的后缀
            if (iteratorNew.hasNext()) {
                while (iteratorNew.hasNext()) {
                    entryNew = iteratorNew.next();
                    if (currentCells.containsKey(entryNew.getKey())) {
                        unchangedCells.put(entryNew.getKey(), entryNew.getValue());
                    } else {
                        addedCells.put(entryNew.getKey(), entryNew.getValue());
                    }
                }
            } else {
                // With equal sizes both iterators are already exhausted and this loop does
                // nothing.
                while (iteratorCurrent.hasNext()) {
                    entryOld = iteratorCurrent.next();
                    if (!newCellsMap.containsKey(entryOld.getKey())) {
                        removedCells.put(entryOld.getKey(), entryOld.getValue());
                    }
                }
            }
        }

        logCells(unchangedCells, "mUnChangeList");
        logCells(addedCells, "mToAddList");
        logCells(removedCells, "mToRemoveList");

        // Unchanged entries are this round's new instances; they take the start time of the
        // current instance with the same key, so their duration keeps counting across rounds.
        for (Map.Entry<String, ImpressCell> item : unchangedCells.entrySet()) {
            ImpressCell temp = currentCells.get(item.getKey());
            if (temp != null) {
                item.getValue().setStartTime(temp.getStartTime());
            }
        }

        // Removed cells are current instances, so they must be reported before recycleCurrentCells
        // resets them; start times were copied above for the same reason.
        impressCells(removedCells);
        stampCells(addedCells);
        // Every old instance goes back to the pool, including those superseded by an unchanged
        // entry.
        recycleCurrentCells();

        currentCells.putAll(unchangedCells);
        currentCells.putAll(addedCells);
    }

    /**
     * Gives a nested cell its enclosing item's info, view, adapter, data and position, overwriting
     * its own; a null enclosing cell leaves the target unchanged.
     */
    private void copyCellFields(@NonNull ImpressCell target, ImpressCell data) {
        if (null == data) {
            return;
        }
        target.copyInfo(data.getInfo());
        target.setView(data.getView());
        target.setAdapter(data.getAdapter());
        target.setData(data.getData());
        target.setPosition(data.getPosition());
    }

    private void recycleCurrentCells() {
        for (Map.Entry<String, ImpressCell> currentCellEntry : currentCells.entrySet()) {
            currentCellEntry.getValue().recycle();
        }
        currentCells.clear();
    }

    /**
     * Used for items of a nested list: only the target's ViewInfo records the enclosing item, so
     * the target keeps its own data and position.
     */
    private void copyInfoFields(@NonNull ImpressCell target, ImpressCell data) {
        if (null == data) {
            return;
        }
        target.setInfo(data.getView(), data.getAdapter(), data.getPageName(), data.getData(), data.getPosition());
    }

    /**
     * Logs positions such as [0,1,2] and then the keys; the trailing comma is dropped, and an
     * empty map prints [].
     */
    private void logCells(HashMap<String, ImpressCell> displayImpressCellHashMap, String posListTag) {
        if (null == displayImpressCellHashMap) {
            return;
        }
        logBuilder.delete(0, logBuilder.length());
        logBuilder.append("[");
        for (Map.Entry<String, ImpressCell> item : displayImpressCellHashMap.entrySet()) {
            logBuilder.append(item.getValue().getPosition()).append(",");
        }
        if (logBuilder.lastIndexOf(",") == logBuilder.length() - 1) {
            logBuilder.deleteCharAt(logBuilder.length() - 1);
        }
        logBuilder.append("]");
        ImpressLog.logDebug(posListTag + "->" + logBuilder.toString());
        ImpressLog.logDebug(posListTag + "->" + displayImpressCellHashMap.keySet().toString());
    }

    /**
     * Collects visible cells under targetView into cells. rootStrategy becomes the root of every
     * nested strategy it finds, and imcContainer is the enclosing item's cell, or null at the top
     * level.
     */
    private void traverseView(View targetView, @NonNull HashMap<String, ImpressCell> cells, ImpressStrategy rootStrategy, @Nullable ImpressCell imcContainer) {
        ImpressStrategy leafStrategy = null;
        if (targetView instanceof ImpressStrategyHolder) {
            leafStrategy = ((ImpressStrategyHolder)targetView).getImpressStrategy();
        } else if (targetView.getTag(ImpressResIds.primaryId) instanceof ImpressStrategy) {
            leafStrategy = (ImpressStrategy) targetView.getTag(ImpressResIds.primaryId);
        } else if (targetView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)targetView).getChildCount(); i++) {
                traverseView(((ViewGroup)targetView).getChildAt(i), cells, rootStrategy, imcContainer);
            }
            return;
        }
        if (null == leafStrategy) {
            return;
        }

        // Pointing nested strategies at the root makes their compute and doImpress calls run the
        // root's round.
        if (leafStrategy != rootStrategy) {
            leafStrategy.setRootStrategy(rootStrategy);
        }

        // A plain view, or a group whose strategy reports isLeaf, yields at most one cell and is
        // not searched further.
        if (!(targetView instanceof ViewGroup) || leafStrategy.isLeaf()) {
            if (isVisibleEnough(leafStrategy, targetView)) {
                ImpressCell cell = leafStrategy.genCell(targetView);
                if (imcContainer != null) {
                    // The key is prefixed with the enclosing cell's key, e.g. "12" + "34" gives
                    // "1234", so equal child keys under different items stay distinct.
                    cell.setKey(imcContainer.getKey() + cell.getKey());
                }
                copyCellFields(cell, imcContainer);

                // A later cell with the same key replaces the earlier entry in the map.
                cells.put(cell.getKey(), cell);
            }
            return;
        }

        ViewGroup viewGroup = (ViewGroup)targetView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            ImpressCell impressCell = leafStrategy.genCell(child);

            if (leafStrategy instanceof ListImpressStrategy) {
                copyInfoFields(impressCell, imcContainer);
                // Children are searched before this item's own visibility is checked, so visible
                // nested cells are kept even when the item's cell is dropped.
                traverseView(child, cells, rootStrategy, impressCell);
            } else {
                copyCellFields(impressCell, imcContainer);
                traverseView(child, cells, rootStrategy, impressCell);
            }

            if (isVisibleEnough(leafStrategy, child)) {
                cells.put(impressCell.getKey(), impressCell);
            } else {
                // This cell was never stored, so it goes straight back to the pool.
                impressCell.recycle();
            }
        }
    }

    @Override
    protected boolean isLeaf() {
        //列表类组件不是叶子节点
        return false;
    }

    @Override
    protected void computeImp() {

        // Nothing is computed while paused or while the bound fragment is hidden.
        if (!isImpressEnabled()) {
            return;
        }

        long start = System.nanoTime();
        newCells.clear();

        threshold = ImpressManager.getInstance().getConfig().getThreshold();

        //traverse当前这个visibleChildrenContainer
        ImpressStrategy leafStrategy = this;
        // Passing this strategy as the root makes every nested strategy found below report into
        // this round.
        traverseView(getView(), newCells, leafStrategy, null);

        // Nanoseconds divided by 1,000,000 give milliseconds.
        ImpressLog.logInfo("traverse一轮计算总耗时 = " + ((System.nanoTime() - start) / 1000000f));

        long mergeStart = System.nanoTime();
        mergeCells(newCells);

        ImpressLog.logInfo("mergeList一轮计算总耗时 = " + ((System.nanoTime() - mergeStart) / 1000000f));
        ImpressLog.logInfo("computeImp一轮计算总耗时 = " + ((System.nanoTime() - start) / 1000000f));
    }

    @Override
    protected void doImpressImp() {
        flushPending();
    }

    protected abstract int getItemPosition(View child);

    protected abstract Object getItemData(int position);

    /**
     * Duration is the time since the start time, e.g. started at 1000 ms and reported at 4500 ms
     * gives 3500; the cells stay in the map for the caller to recycle.
     */
    protected void impressCells(@NonNull HashMap<String, ImpressCell> displayImpressCellHashMap) {
        logCells(displayImpressCellHashMap, "doImpressList");
        for (Map.Entry<String, ImpressCell> item : displayImpressCellHashMap.entrySet()) {
            ImpressCell temp = item.getValue();
            temp.setDuration( System.currentTimeMillis() - temp.getStartTime());
            impressCell(temp);
        }
    }

    /**
     * After this, the next round sees no current cells and treats every visible item as newly
     * added.
     */
    protected void flushPending() {
        if (currentCells.size() > 0) {
            impressCells(currentCells);
            recycleCurrentCells();
        }
    }

    /**
     * The key is the data's hashCode as text, or the position when data is null; e.g. null data at
     * position 3 gives "3", so items with equal hash codes share one key.
     */
    @Override
    protected ImpressCell genCell(View view) {
        int position = getItemPosition(view);
        ImpressCell cell = ImpressCell.obtain();
        cell.setPosition(position);
        Object data = getItemData(position);
        cell.setData(data);
        cell.setKey(String.valueOf(data != null ? data.hashCode() : position));
        cell.setContainerView(view);
        return cell;
    }

    protected void impressCell(ImpressCell imc) {

        ImpressLog.logDebug("Adapter->" + imc.getAdapter() + " 有效曝光pos->" + imc.getPosition() + ", time->" + imc.getDuration() + "， data->" + imc.getData());

        boolean isConsumed = false;
        if (imc.getAdapter() instanceof ImpressAdapterListener) {
            ((ImpressAdapterListener)imc.getAdapter()).onImpress(getView(), imc);
            // When the adapter's canImpress returns true, the cell counts as handled and is not
            // sent to ImpressManager.
            isConsumed = ((ImpressAdapterListener)imc.getAdapter()).canImpress();
        }
        if (!isConsumed) {
            ImpressManager.getInstance().dispatchImpress(getView(), imc);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

}
