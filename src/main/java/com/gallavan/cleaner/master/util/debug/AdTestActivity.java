/*
 * A debug screen that lists one row per ad code from AdCodeRegistry, showing that code's AB
 * configuration and offering a test request and a module list. Each row is a ConfigItemView that
 * rebinds when an AdConfigEvent arrives while it is attached. Its request button starts a fresh
 * static log list and opens AdRequestDialogFragment, which displays entries added through addLog
 * via DebugRecordStore. Its module link creates a ModuleInfoObserver fed by ModuleControlCache,
 * which onCreate asks to load. The static log list is dropped in onDestroy.
 */
package com.gallavan.cleaner.master.util.debug;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.ad.newAd.AdConfigEvent;
import com.gallavan.cleaner.master.entity.model.ABTestResponse;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.widget.newAd.AdCodeRegistry;
import com.gallavan.cleaner.master.widget.newAd.AdConfigManager;
import com.gallavan.cleaner.master.widget.newAd.AdLogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告调试Activity
 */
public class AdTestActivity extends AppCompatActivity {

    /**
     * Shared by addLog and the request buttons. It is null until a request button is clicked, and
     * null again after onDestroy.
     */
    private static List<DebugLogEntry> debugLogs;

    private LinearLayout contentLayout;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_test);
        contentLayout = ((LinearLayout) findViewById(R.id.ll_content));
        ((TextView) findViewById(R.id.tv_tt_id)).setText("穿山甲广告编号:YOUR_APP_ID");

        // Rows are added in the order the registry returns the codes.
        for (Integer code : AdCodeRegistry.getInstance().getAllCodes()) {
            ConfigItemView configItemView = ConfigItemView.create(this, code);
            configItemView.attachTo(contentLayout);
        }

        // Called after the rows exist. The cache skips the request when it already holds data, so
        // reopening the screen does not reload it.
        ModuleControlCache.requestModules();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the list makes hasDebugLogs report false once the screen is gone.
        debugLogs = null;
    }

    public static boolean hasDebugLogs() {
        return debugLogs != null;
    }

    /**
     * debugLogs must be non-null here, and hasDebugLogs tells callers whether it is. postValue may
     * be called from any thread. It publishes the same list object, so observers see every entry
     * added so far even when several posts collapse into one.
     */
    public static void addLog(String tag, String message) {
        DebugLogEntry debugLog = DebugLogEntry.create(tag, message);

        debugLogs.add(debugLog);

        DebugRecordStore.getRecords().postValue(debugLogs);
    }

    /**
     * One row of the list. It inflates its own view, binds the config for its code and ties
     * EventBus registration to the root view's attach and detach callbacks, so it receives
     * AdConfigEvent only while shown.
     */
    public static class ConfigItemView implements View.OnAttachStateChangeListener {
        private TextView titleView;
        private TextView switchView;
        private TextView probView;
        private TextView intervalView;
        private TextView rangeView;
        private TextView moduleView;
        private FrameLayout moduleContent;

        private int requestCode;

        private View rootView;
        private ModuleInfoObserver moduleObserver;

        private static ConfigItemView create(Context context, int requestCode) {
            return new ConfigItemView(context, requestCode);
        }

        private ConfigItemView(final Context context, int requestCode) {
            this.requestCode = requestCode;
            // The view is inflated with a null parent, so explicit MATCH_PARENT by WRAP_CONTENT
            // params are set for the LinearLayout it is later added to.
            rootView = View.inflate(context, R.layout.ciew_holder_ad_test_item, null);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            titleView = ((TextView) rootView.findViewById(R.id.tv_title));
            switchView = ((TextView) rootView.findViewById(R.id.tv_switch));
            probView = ((TextView) rootView.findViewById(R.id.tv_prob));
            intervalView = ((TextView) rootView.findViewById(R.id.tv_interval));
            rangeView = ((TextView) rootView.findViewById(R.id.tv_range));
            moduleView = ((TextView) rootView.findViewById(R.id.tv_module));
            moduleView.getPaint().setUnderlineText(true);
            moduleContent = ((FrameLayout) rootView.findViewById(R.id.module_content));

            rootView.findViewById(R.id.tv_request).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click starts a new list, discarding the log of any earlier request,
                    // before the dialog begins observing it.
                    debugLogs = new ArrayList<>();
                    // The cast requires the Context given to create to be an AppCompatActivity;
                    // onCreate passes the activity itself.
                    AdRequestDialogFragment.show(((AppCompatActivity) context), ConfigItemView.this
                            .requestCode);
                }
            });

            moduleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first click the observer is created and registers at once. If the
                    // cache already holds data, observeForever delivers it immediately and the
                    // list is built before attachTo adds it; otherwise attachTo shows a toast and
                    // the list is added when data arrives. Later clicks only toggle visibility.
                    if (moduleObserver == null) {
                        moduleObserver = new ModuleInfoObserver(context, ConfigItemView.this
                                .requestCode);
                        moduleObserver.attachTo(moduleContent);
                    } else {
                        moduleObserver.toggleVisibility();
                    }
                }
            });

            rootView.addOnAttachStateChangeListener(this);

            bindConfig();
        }

        @SuppressLint("SetTextI18n")
        private void bindConfig() {
            // Configuration is keyed by the virtual id, not the request code. The title shows the
            // code's name followed by that virtual id in parentheses.
            int virtualCode = AdCodeRegistry.getInstance().getVirtualId(requestCode);
            titleView.setText(AdLogHelper.getCodeName(requestCode) + "(" + virtualCode + ")");
            ABTestResponse.Datas.Infos853.Cfgs config = AdConfigManager.getConfig
                    (virtualCode);

            // With no AB config, the other three fields are cleared so that a rebind leaves no
            // stale values.
            if (config == null) {
                switchView.setText("暂无Ab配置");
                probView.setText("");
                intervalView.setText("");
                rangeView.setText("");
            } else {
                // 广告开关
                SpannableStringBuilder sBuilder = new SpannableStringBuilder();
                sBuilder.append("广告开关:");
                // Only the exact string "1" counts as on; null or any other value shows the red
                // off label.
                if (TextUtils.equals(config.getAdSwitch(), "1")) {
                    int beginIndex = sBuilder.length();
                    sBuilder.append("开");
                    int endIndex = sBuilder.length();

                    // The span runs from the start of the appended word to the builder's new
                    // length, so only the on/off word is colored and the prefix keeps the default
                    // color.
                    sBuilder.setSpan(new ForegroundColorSpan(0xff35db60), beginIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    int beginIndex = sBuilder.length();
                    sBuilder.append("关");
                    int endIndex = sBuilder.length();

                    sBuilder.setSpan(new ForegroundColorSpan(0xffff0000), beginIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                switchView.setText(sBuilder);

                // 概率
                probView.setText("概率:" + config.getAdRate());

                // 间隔
                intervalView.setText("间隔:" + config.getAdInterval());

                // 范围
                int beginHour = config.getAdTimeBegin1();
                // Two hour windows are shown as begin,end pairs: begins 8 and 14 with ends 12 and
                // 20 give the text 8,12 - 14,20 after the label.
                int endHour = config.getAdTimeEnd1();
                int beginHour2 = config.getAdTimeBegin2();
                int endHour2 = config.getAdTimeEnd2();
                rangeView.setText("范围:" + beginHour + "," + endHour + " - " + beginHour2 + "," +
                        endHour2);
            }
        }

        private void attachTo(ViewGroup root) {
            root.addView(rootView);
        }

        /**
         * Delivered on the main thread, so bindConfig can touch the views directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAdConfigAvaliable(AdConfigEvent event) {
            bindConfig();
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            EventBus.getDefault().register(this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // The module observer is removed too, because it is registered with observeForever and
            // would otherwise keep receiving updates after the row is gone.
            EventBus.getDefault().unregister(this);
            if (moduleObserver != null) {
                moduleObserver.unregister();
            }
        }
    }

    /**
     * Watches the module cache for one row and renders that code's modules into a vertical list
     * inside the row's module container. It registers forever from its constructor and has to be
     * removed through unregister.
     */
    private static class ModuleInfoObserver implements Observer<SparseArray<List<ModuleControlCache
            .ModuleItem>>> {
        private Context context;
        /**
         * Holds the row's request code; onChanged converts it to a virtual id before the lookup.
         */
        private int moduleId;
        private LinearLayout moduleListView;
        private ViewGroup container;

        private ModuleInfoObserver(Context context, int moduleId) {
            this.context = context;
            this.moduleId = moduleId;

            register();
        }

        private void register() {
            ModuleControlCache.getModuleInfoData().observeForever(this);
        }

        private void showModules(List<ModuleControlCache.ModuleItem> moduleItems) {
            // The list view is created lazily on the first data. It is added to the container only
            // if attachTo has already supplied one; otherwise attachTo adds it later.
            if (moduleListView == null) {
                moduleListView = new LinearLayout(context);
                moduleListView.setOrientation(LinearLayout.VERTICAL);
                moduleListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (container != null) {
                    container.addView(moduleListView);
                }
            }

            // The list is rebuilt from scratch on each update, so repeated data does not duplicate
            // rows.
            moduleListView.removeAllViews();

            for (ModuleControlCache.ModuleItem moduleItem : moduleItems) {
                View view = View.inflate(context, R.layout.view_holder_ad_test_module_info, null);

                TextView moduleIdView = ((TextView) view.findViewById(R.id.tv_module_id));
                TextView moduleStyleView = ((TextView) view.findViewById(R.id.tv_module_style));
                TextView moduleAdIdView = ((TextView) view.findViewById(R.id.tv_module_ad_id));

                // append keeps the label text each inflated row already holds and adds the value
                // after it; a null first ad id is shown as a placeholder word.
                moduleIdView.append(String.valueOf(moduleItem.moduleId));
                moduleStyleView.append(moduleItem.getTypeName());
                moduleAdIdView.append(moduleItem.fbId == null ? "空" : moduleItem.fbId);

                // Each module row gets a fixed height of 33 dp.
                moduleListView.addView(view, new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(33f)));
            }
        }

        private void attachTo(ViewGroup viewGroup) {
            // If no data had arrived, nothing is added and a toast is shown; the list is added
            // here once data arrives.
            container = viewGroup;
            if (moduleListView != null) {
                viewGroup.addView(moduleListView);
            } else {
                Toast.makeText(context, "配置为空", Toast.LENGTH_SHORT).show();
            }
        }

        private void toggleVisibility() {
            // A list that was never created, or that has no rows, shows the same empty-config
            // toast as attachTo.
            if (moduleListView == null || moduleListView.getChildCount() == 0) {
                Toast.makeText(context, "配置为空", Toast.LENGTH_SHORT).show();
                return;
            }

            if (moduleListView.getVisibility() == View.VISIBLE) {
                moduleListView.setVisibility(View.GONE);
            } else {
                moduleListView.setVisibility(View.VISIBLE);
            }
        }

        private void unregister() {
            ModuleControlCache.getModuleInfoData().removeObserver(this);
        }

        @Override
        public void onChanged(SparseArray<List<ModuleControlCache.ModuleItem>> moduleInfo) {
            // The cache is keyed by virtual module id, so the row's code is mapped first; a code
            // with no entry leaves the current display untouched.
            int virtualModuleId = AdCodeRegistry.getInstance().getVirtualId(moduleId);
            List<ModuleControlCache.ModuleItem> moduleItems = moduleInfo.get(virtualModuleId);
            if (moduleItems == null) {
                return;
            }

            showModules(moduleItems);
        }
    }
}
