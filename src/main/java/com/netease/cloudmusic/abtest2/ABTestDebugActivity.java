/*
 * Debug screen that lists the known A/B experiments with their status, group and client extras,
 * and lets a developer override an experiment's group. onCreate merges the code list from
 * ABTestCodeProvider with the manager's live configs into configMap, sorts them by name and hands
 * them to ABTestAdapter, which puts a header row at the top. Every edit to the search box rebuilds
 * the visible list from configMap. Tapping a group cell opens showEditDialog, which writes or
 * removes a debug override through IABTestManager and redraws only that row through updateItem.
 */
package com.netease.cloudmusic.abtest2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.R;
import com.netease.cloudmusic.core.orientation.ActivityOrientationFixer;
import com.netease.cloudmusic.report.scroll.NoMultiClickUtil;
import com.netease.cloudmusic.report.scroll.ScrollFactoryActivity;
import com.netease.cloudmusic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ABTestDebugActivity extends ScrollFactoryActivity {
    /**
     * Full, unfiltered set keyed by experiment name, which search filters from, so narrowing the
     * list never drops entries for good. The adapter holds these same objects, so a group edited
     * in the dialog is still shown after a later search.
     */
    private Map<String, ABTestConfig> configMap = new HashMap<>();
    private Comparator<ABTestConfig> comparator = new Comparator<ABTestConfig>() {
        @Override
        public int compare(ABTestConfig o1, ABTestConfig o2) {
            // Case-insensitive name order, e.g. "Beta" and "alpha" sort as "alpha", "Beta". The
            // header row is added after sorting, so it never goes through this comparator.
            return o1.abtestname.toLowerCase().compareTo(o2.abtestname.toLowerCase());
        }
    };
    private EditText searchInput;
    private ABTestAdapter adapter;

    /**
     * One row, used for either the header or an experiment; the four views are the name, status,
     * group and extras columns.
     */
    private class ABTestViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView groupView;
        private TextView statusView;
        private TextView extraView;

        public ABTestViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.name);
            statusView = itemView.findViewById(R.id.status);
            groupView = itemView.findViewById(R.id.group);
            extraView = itemView.findViewById(R.id.remark);
        }

        /**
         * The header row is the synthetic config built in setItems and never comes from the
         * manager; everything else is a real experiment.
         */
        void bind(ABTestConfig config) {
            // status 为 Integer.MAX_VALUE 的是表头
            if (config.status == Integer.MAX_VALUE) {
                titleView.setText("实验名");
                statusView.setText("状态");
                groupView.setText("分组");
                extraView.setText("扩展字段");
            } else {
                titleView.setText(config.abtestname);
                // Tapping the name shows the whole name in a dialog.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NoMultiClickUtil.preventMutiActionForBuryingPoint(v);
                        new AlertDialog.Builder(ABTestDebugActivity.this).setMessage(config.abtestname).setPositiveButton("确定", null).create().show();
                        NoMultiClickUtil.recoverMutiActionForBuryingPoint(v);
                    }
                });

                // Concatenating with "" passes a String, because TextView.setText with a bare int
                // would treat the number as a string resource id.
                statusView.setText(config.status + "");
                groupView.setText(config.abtestgroup);
                // Entries seeded only from the code list carry no clientConfig, so they show this
                // placeholder.
                if (config.clientConfig == null) {
                    extraView.setText("无");
                } else {
                    extraView.setText(config.clientConfig.toString());
                }
                extraView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NoMultiClickUtil.preventMutiActionForBuryingPoint(v);
                        // Shows the cell's current text rather than clientConfig, so the
                        // placeholder is shown as it is when there are no extras.
                        new AlertDialog.Builder(ABTestDebugActivity.this).setMessage(extraView.getText().toString()).setPositiveButton("确定", null).create().show();
                        NoMultiClickUtil.recoverMutiActionForBuryingPoint(v);
                    }
                });
            }
            // This listener is also set on the header row, so the check below is what keeps the
            // header from opening the edit dialog.
            groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoMultiClickUtil.preventMutiActionForBuryingPoint(v);
                    if (config.status != Integer.MAX_VALUE) {
                        showEditDialog(config);
                    }
                    NoMultiClickUtil.recoverMutiActionForBuryingPoint(v);
                }
            });
        }
    }

    /**
     * The hint shows the current group. Submitting the same text shows a toast and leaves the
     * dialog open; empty text removes the debug override; any other text becomes the new group. In
     * each listener, preventMutiActionForBuryingPoint and recoverMutiActionForBuryingPoint are
     * called as a pair, and the early return calls recover itself to keep that pairing.
     */
    private void showEditDialog(final ABTestConfig config) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_abtest_debug, null);

        AlertDialog builder = new AlertDialog.Builder(this).setView(dialogView).create();
        builder.show();

        ((TextView)dialogView.findViewById(R.id.nameView)).setText("实验名: " + config.abtestname);
        final EditText editText = (EditText) dialogView.findViewById(R.id.input);
        editText.setHint("当前分组为 " + config.abtestgroup + "(空提交删除debug数据)");
        dialogView.findViewById(R.id.modifyView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoMultiClickUtil.preventMutiActionForBuryingPoint(v);
                String newGroup = editText.getText().toString();
                if (TextUtils.equals(newGroup, config.abtestgroup)) {
                    ToastUtils.show3("新的分组和目前分组相同");
                    NoMultiClickUtil.recoverMutiActionForBuryingPoint(v);
                    return;
                }
                if (TextUtils.isEmpty(newGroup)) {
                    // Overrides are routed by the config's runtime type: libra configs go to the
                    // libra calls, all others to the default ones.
                    if (config instanceof LibraABTestConfig) {
                        ServiceFacade.get(IABTestManager.class).removeLibraExperiment4Dev(config.abtestname);
                    } else {
                        ServiceFacade.get(IABTestManager.class).removeExperiment4Dev(config.abtestname);
                    }
                    // After removal the manager is asked again for the group, with the old group
                    // as the fallback if it no longer knows the experiment. The row therefore
                    // shows whatever group now applies instead of an empty cell.
                    config.abtestgroup = ServiceFacade.get(IABTestManager.class).checkBelongToWhichGroup(config.abtestname, config.abtestgroup);
                    adapter.updateItem(config);
                } else {
                    // The shared config object is changed before it is passed to the manager as
                    // the override, so the row and configMap both show the new group.
                    config.abtestgroup = newGroup;
                    adapter.updateItem(config);
                    if (config instanceof LibraABTestConfig) {
                        ServiceFacade.get(IABTestManager.class).updateLibraExperiment4Dev(config.abtestname, (LibraABTestConfig) config);
                    } else {
                        ServiceFacade.get(IABTestManager.class).updateExperiment4Dev(config.abtestname, config);
                    }
                }
                ToastUtils.show3("更新成功");
                builder.dismiss();
                NoMultiClickUtil.recoverMutiActionForBuryingPoint(v);
            }
        });
    }

    private class ABTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Position 0 always holds the header row, followed by the experiments in the order
         * setItems received them.
         */
        private List<ABTestConfig> items = new ArrayList<>();

        /**
         * indexOf compares with equals; the dialog passes back an object that came from this list,
         * so its position is found and only that row is redrawn. If nothing matches, nothing
         * changes.
         */
        void updateItem(ABTestConfig config) {
            int index = items.indexOf(config);
            if (index < 0) {
                return;
            }
            items.set(index, config);
            notifyItemChanged(index);
        }

        /**
         * Discards the old list and builds a new header config each time. Callers sort tagList
         * first because its order is kept as given; an empty tagList leaves only the header.
         */
        void setItems(List<ABTestConfig> tagList) {
            items.clear();
            ABTestConfig headConfig = new ABTestConfig();
            headConfig.status = Integer.MAX_VALUE;
            items.add(headConfig);
            items.addAll(tagList);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Stripes rows by position: even positions (the header at 0, then 2, 4, ...) grey, odd
            // ones white.
            holder.itemView.setBackgroundColor(position % 2 == 0 ? 0xffc0c0c0 : 0xffffffff);
            ((ABTestViewHolder) holder).bind(items.get(position));

            NoMultiClickUtil.bindViewHolderForBuryingPoint(holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ABTestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.abtest_debug_layout, parent, false));
        }
    }

    /**
     * Case-insensitive substring match on the map keys, e.g. typing "Play" keeps "new_playlist".
     * An empty box matches every key and brings back the full list. The text is read from
     * R.id.input, so the view argument is not used.
     */
    public void search(View view) {
        String key = ((EditText) findViewById(R.id.input)).getText().toString();
        List<ABTestConfig> result = new ArrayList<>();
        for (Map.Entry<String, ABTestConfig> entry: configMap.entrySet()) {
            if (entry.getKey().toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                result.add(entry.getValue());
            }
        }
        // setItems keeps the order it is given, so sorting has to happen here.
        Collections.sort(result, comparator);
        adapter.setItems(result);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityOrientationFixer.fixOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abtest_debug_activity);
        RecyclerView recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ABTestAdapter();
        recyclerView.setAdapter(adapter);

        // Each code from ABTestCodeProvider is first added as group "c" with no extras, so
        // experiments the manager has no config for still appear.
        for (String key: ABTestCodeProvider.getCodes()) {
            ABTestConfig config = new ABTestConfig();
            config.abtestname = key;
            config.abtestgroup = "c";
            configMap.put(key, config);
        }
        // Runs after the seeding so that the manager's configs replace seeded entries with the
        // same key.
        configMap.putAll(ServiceFacade.get(IABTestManager.class).getAllConfig());
        List<ABTestConfig> configs = new ArrayList<>();
        for (Map.Entry<String, ABTestConfig> entry: configMap.entrySet()) {
            configs.add(entry.getValue());
        }
        Collections.sort(configs, comparator);
        adapter.setItems(configs);
        searchInput = findViewById(R.id.input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters again after each change to the text, so the list follows what is typed.
                search(searchInput);
            }
        });
    }
}
