/*
 * Keeps a report record per object (ids, policy, params, position, logical parent) in a weak map,
 * so views, activities and dialogs carry report data without subclassing and lose it once
 * collected. Every event takes one path: paramsOf merges the record with reserved keys, spmOf
 * walks parentOf upward to build the chain, and deliver stamps a running sequence and the current
 * page chain before handing the map to the callback. Page views set the current page chain. Clicks
 * push their chain onto a short refer history that the getters read. Lifecycle callbacks
 * registered by init drive page views and the foreground count.
 */
package com.netease.cloudmusic.reportcore.datareport;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.datareport.provider.EventProvider;
import com.netease.cloudmusic.datareport.provider.ViewParamsProvider;
import com.netease.cloudmusic.report.ReportPolicy;
import com.netease.cloudmusic.report.event.EventConfig;
import com.netease.cloudmusic.reportcore.ReportConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Element tracking: each reported object (view, activity, dialog) carries an element or page id,
 * a policy and parameters. Clicks and page views build events from the object and its ancestors
 * ("_spm" is the id chain, innermost first) and keep the refer history that later events carry.
 */
public class DataReport {

    /**
     * When a sixth chain is pushed the oldest is dropped, so the history spans the last five
     * clicks and getHsRefer returns the oldest of them.
     */
    private static final int MAX_REFERS = 5;
    private static final DataReport INSTANCE = new DataReport();

    public static DataReport getInstance() {
        return INSTANCE;
    }

    /**
     * The defaults allow one exposure and no position. In parentOf, a logical parent that is set
     * and still alive takes precedence over the view tree.
     */
    static final class Node {
        String elementId;
        String pageId;
        String dataId;
        String path;
        ReportPolicy policy;
        boolean exposable = true;
        int exposureCount = 1;
        WeakReference<Object> logicParent;
        Integer position;
        ViewParamsProvider provider;
        final Map<String, Object> params = new LinkedHashMap<>();
    }

    /**
     * Weak keys let records go away with their objects. Single calls lock inside the synchronized
     * wrapper, and node() locks the map itself so its get-then-put cannot create two records for
     * one object.
     */
    private final Map<Object, Node> nodes = Collections.synchronizedMap(new WeakHashMap<>());
    private final List<EventProvider> providers = new CopyOnWriteArrayList<>();
    private final LinkedList<String> refers = new LinkedList<>();
    private DataReportCallback callback;
    private ReportConfig config;
    private String pageId = "";
    /**
     * Chain of the last shown page. Every event's _pgrefer and getUndefineRefer read it, and it
     * stays empty until the first page view.
     */
    private String currentSpm = "";
    private String addRefer = "";
    private String dawnRefer = "";
    /**
     * Counts every event passed to deliver, including those not sent because no callback is set or
     * reporting is disabled.
     */
    private int sequence;
    private int startedActivities;

    /**
     * Call once: each call registers another set of callbacks, so a second call counts every start
     * twice and sends each resumed activity's _pv twice. A resumed activity yields a page view
     * only if a page id was set on it.
     */
    public void init(DataReportCallback callback, Application application, ReportConfig config) {
        this.callback = callback;
        this.config = config;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                pageShown(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Get-or-create; every setter goes through it, so setting anything, even a single param, makes
     * the object a stop for resolveView and parentOf.
     */
    private Node node(Object target) {
        synchronized (nodes) {
            Node node = nodes.get(target);
            if (node == null) {
                node = new Node();
                nodes.put(target, node);
            }
            return node;
        }
    }

    public void setPageId(Object target, String pageId) {
        node(target).pageId = pageId;
    }

    public void setElementId(Object target, String elementId) {
        node(target).elementId = elementId;
    }

    public void setPolicy(Object target, ReportPolicy policy) {
        node(target).policy = policy;
    }

    public void setData(Object target, String dataId) {
        node(target).dataId = dataId;
    }

    /**
     * exposureCount is how many _ev events reportExposure may still send; it counts down and stops
     * at zero, so (true, 3) allows three.
     */
    public void setExposure(Object target, boolean exposable, int exposureCount) {
        Node node = node(target);
        node.exposable = exposable;
        node.exposureCount = exposureCount;
    }

    public void setExposable(Object target, boolean exposable) {
        node(target).exposable = exposable;
    }

    public void setLogicParent(Object child, Object logicParent) {
        node(child).logicParent = new WeakReference<>(logicParent);
    }

    public void setProvider(Object target, ViewParamsProvider provider) {
        if (target != null) {
            node(target).provider = provider;
        }
    }

    public DataReport setParamsProvider(Object target, ViewParamsProvider provider) {
        setProvider(target, provider);
        return this;
    }

    public DataReport setPath(Object target, String path) {
        if (target != null) {
            node(target).path = path;
        }
        return this;
    }

    public void put(Object target, String key, Object value) {
        if (target != null) {
            node(target).params.put(key, value);
        }
    }

    public void putAll(Object target, Map<String, ?> map) {
        if (target != null && map != null) {
            node(target).params.putAll(map);
        }
    }

    public void setPositionValue(Object target, int position) {
        if (target != null) {
            node(target).position = position;
        }
    }

    /**
     * A view shown by a RecyclerView gets its adapter position (from 1) unless one was set.
     */
    public void prepareTarget(Object target) {
        // Only a direct child of a RecyclerView qualifies. A stored position is kept, so a
        // recycled view rebound to another item keeps its first value unless setPositionValue
        // replaces it. Adapter position 0 becomes 1, shown as :1 in the chain. The record is
        // created even when the adapter gives NO_POSITION.
        if (target instanceof View && ((View) target).getParent() instanceof RecyclerView) {
            Node node = node(target);
            if (node.position == null) {
                int position = ((RecyclerView) ((View) target).getParent()).getChildAdapterPosition((View) target);
                if (position != RecyclerView.NO_POSITION) {
                    node.position = position + 1;
                }
            }
        }
    }

    @Nullable
    public Object getPosition(Object target) {
        Node node = target == null ? null : nodes.get(target);
        return node == null ? null : node.position;
    }

    /**
     * Marks the objects as report roots, so that resolveView stops at them.
     */
    public void bindView(Object root) {
        // An empty record adds nothing to _spm, yet resolveView and parentOf stop at it.
        node(root);
    }

    public void bindViews(Object... views) {
        for (Object view : views) {
            if (view != null) {
                node(view);
            }
        }
    }

    public DataReport bindObject(Object target, String objectId) {
        setPageId(target, objectId);
        return this;
    }

    public void register(Object target, ViewParamsProvider provider) {
        setProvider(target, provider);
    }

    public void registerProvider(EventProvider provider) {
        providers.add(provider);
    }

    /**
     * The nearest view, from this one up, that carries report data.
     */
    @Nullable
    public View resolveView(@Nullable View view) {
        // Stops at the first record even if it has no element id, so reportClick then sends
        // nothing instead of looking further up.
        View current = view;
        while (current != null) {
            if (nodes.containsKey(current)) {
                return current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /**
     * A living logical parent wins. Otherwise a view goes to its nearest ancestor view with a
     * record, and failing that to the Activity reached by unwrapping ContextWrapper base contexts.
     * A non-view object without a logical parent ends the chain, so a dialog reaches its page only
     * via setLogicParent.
     */
    private Object parentOf(Object target) {
        Node node = nodes.get(target);
        if (node != null && node.logicParent != null && node.logicParent.get() != null) {
            return node.logicParent.get();
        }
        if (target instanceof View) {
            ViewParent parent = ((View) target).getParent();
            while (parent instanceof View) {
                if (nodes.containsKey(parent)) {
                    return parent;
                }
                parent = parent.getParent();
            }
            android.content.Context context = ((View) target).getContext();
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            return context instanceof Activity && context != target ? context : null;
        }
        return null;
    }

    /**
     * Ids of the object and its ancestors, innermost first, each with ":position" when known.
     */
    public String getSpm(Object target) {
        return target == null ? "" : spmOf(target);
    }

    /**
     * Objects without a record or an id are skipped, but the walk goes on to their parents, and
     * element id wins over page id. Example: a button btn at position 3, inside a view cell, in an
     * activity with page id home, gives btn:3|cell|home.
     */
    private String spmOf(Object target) {
        StringBuilder spm = new StringBuilder();
        for (Object current = target; current != null; current = parentOf(current)) {
            Node node = nodes.get(current);
            if (node == null) {
                continue;
            }
            String id = node.elementId != null ? node.elementId : node.pageId;
            if (id == null) {
                continue;
            }
            if (spm.length() > 0) {
                spm.append('|');
            }
            spm.append(id);
            if (node.position != null) {
                spm.append(':').append(node.position);
            }
        }
        return spm.toString();
    }

    /**
     * Later puts win: custom params first, then provider params, then the reserved _oid, _data,
     * _path and _spm, so a custom param with a reserved name is overwritten. No record gives an
     * empty map without _spm.
     */
    private Map<String, Object> paramsOf(Object target) {
        Map<String, Object> params = new LinkedHashMap<>();
        Node node = target == null ? null : nodes.get(target);
        if (node != null) {
            params.putAll(node.params);
            if (node.provider != null && node.provider.getViewDynamicParams() != null) {
                params.putAll(node.provider.getViewDynamicParams());
            }
            if (node.elementId != null) {
                params.put("_oid", node.elementId);
            } else if (node.pageId != null) {
                params.put("_oid", node.pageId);
            }
            if (node.dataId != null) {
                params.put("_data", node.dataId);
            }
            if (node.path != null) {
                params.put("_path", node.path);
            }
            params.put("_spm", spmOf(target));
        }
        return params;
    }

    private ReportPolicy policyOf(Node node) {
        if (node.policy != null) {
            return node.policy;
        }
        // Uses the record's own policy, then the config's, then REPORT_POLICY_ALL, which also
        // covers calls made before init.
        return config != null && config.getPolicy() != null ? config.getPolicy() : ReportPolicy.REPORT_POLICY_ALL;
    }

    private void deliver(String event, Map<String, Object> params) {
        // The sequence moves before the send check, so _actseq shows gaps for events that were not
        // sent. Both keys go in last and replace same-named params.
        sequence++;
        params.put("_actseq", sequence);
        params.put("_pgrefer", currentSpm);
        if (callback != null && (config == null || config.getEnabled())) {
            callback.onEvent(event, params);
        }
    }

    private void pushRefer(String spm) {
        synchronized (refers) {
            refers.addFirst(spm);
            while (refers.size() > MAX_REFERS) {
                refers.removeLast();
            }
        }
    }

    /**
     * Sends an "_ec" event for the nearest reported element of a clicked view whose policy allows
     * clicks. The element's chain becomes the refer of what the click leads to.
     */
    public void reportClick(View view) {
        View target = resolveView(view);
        Node node = target == null ? null : nodes.get(target);
        // The nearest record itself must have an element id; a page id alone gives no click.
        if (node == null || node.elementId == null || !policyOf(node).reportsClick()) {
            return;
        }
        Map<String, Object> params = paramsOf(target);
        // Set before delivery, so getAddRefer and the refer history already hold this click's
        // chain while the callback runs.
        addRefer = (String) params.get("_spm");
        pushRefer(addRefer);
        deliver("_ec", params);
    }

    /**
     * Sends a "_pv" event for an activity, fragment view or dialog that carries a page id, and makes
     * it the current page.
     */
    public void pageShown(Object page) {
        Node node = page == null ? null : nodes.get(page);
        if (node == null || node.pageId == null) {
            return;
        }
        // Updated before delivery, so this _pv carries its own chain as _pgrefer rather than the
        // previous page's.
        pageId = node.pageId;
        currentSpm = spmOf(page);
        if (dawnRefer.isEmpty()) {
            dawnRefer = currentSpm;
        }
        Map<String, Object> params = paramsOf(page);
        deliver("_pv", params);
        // Providers hear of the page after its _pv. When called from onActivityResumed, the
        // started count is already above zero, so they get foreground true.
        for (EventProvider provider : providers) {
            provider.reportEvent(currentSpm, pageId, isForeground());
        }
    }

    /**
     * Sends a "_pd" event when a page carrying a page id goes away.
     */
    public void pageHidden(Object page) {
        // Only sends the event; the current page and refers stay unchanged. The lifecycle
        // callbacks never call it, so the host calls it when a page goes.
        Node node = page == null ? null : nodes.get(page);
        if (node != null && node.pageId != null) {
            deliver("_pd", paramsOf(page));
        }
    }

    /**
     * Sends an "_ev" event for each shown element under root whose policy allows exposure, as many
     * times as its exposure count allows.
     */
    public void reportExposure(View root) {
        // Walks depth first and judges each view alone, so a view that cannot report still lets
        // its children report; records of non-view objects are never visited. The count drops
        // before sending, so the default of 1 means one _ev per record.
        Node node = nodes.get(root);
        if (node != null && node.elementId != null && node.exposable && node.exposureCount > 0
                && policyOf(node).reportsExposure() && root.isShown()
                && root.getGlobalVisibleRect(new android.graphics.Rect())) {
            node.exposureCount--;
            deliver("_ev", paramsOf(root));
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                reportExposure(group.getChildAt(i));
            }
        }
    }

    /**
     * Sends an event built by EventBuilder: its params, and those of its target when it has one.
     */
    public void send(EventConfig event) {
        // Event params go in after the target's and can replace _spm or _oid; _actseq and _pgrefer
        // still come last.
        Map<String, Object> params = paramsOf(event.getTarget());
        params.putAll(event.getParams());
        // Only REPORT_POLICY_NONE set on the target's own record blocks the event. The config
        // policy is not consulted, and a forced event or one without a target always goes out.
        if (event.getTarget() != null && !event.isForceReport()) {
            Node node = nodes.get(event.getTarget());
            if (node != null && node.policy == ReportPolicy.REPORT_POLICY_NONE) {
                return;
            }
        }
        deliver(event.getId(), params);
    }

    @Nullable
    public ReportConfig getConfig() {
        return config;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageId;
    }

    public String getCurrentSpm() {
        return currentSpm;
    }

    public String getAddRefer() {
        return addRefer;
    }

    /**
     * The refer of an action no element click led to: the current page.
     */
    public String getUndefineRefer() {
        return currentSpm;
    }

    /**
     * The current page chain until the first click sets addRefer.
     */
    public String getUndefineAddRefer() {
        return addRefer.isEmpty() ? currentSpm : addRefer;
    }

    /**
     * The oldest refer still kept.
     */
    public String getHsRefer() {
        synchronized (refers) {
            return refers.isEmpty() ? "" : refers.getLast();
        }
    }

    public String getDawnRefer() {
        return dawnRefer;
    }

    /**
     * Recent refers, newest first, as a JSON array.
     */
    public String getMutableRefer() {
        List<String> copy;
        synchronized (refers) {
            copy = new ArrayList<>(refers);
        }
        return new org.json.JSONArray(copy).toString();
    }

    public String getCompleteRefers() {
        synchronized (refers) {
            return android.text.TextUtils.join(",", refers);
        }
    }

    public String getSequence() {
        return String.valueOf(sequence);
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }
}
