package com.gallavan.cleaner.master.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.activity.about.AboutUsActivity;
import com.gallavan.cleaner.master.activity.boost.GameBoostActivity;
import com.gallavan.cleaner.master.activity.boost.NetworkBoostActivity;
import com.gallavan.cleaner.master.activity.consumption.ConsumptionRankListActivity;
import com.gallavan.cleaner.master.activity.cpucooldown.CPUCoolDownActivity;
import com.gallavan.cleaner.master.activity.deepclean.DeepCleanActivity;
import com.gallavan.cleaner.master.activity.junkclean.JunkCleanActivity;
import com.gallavan.cleaner.master.activity.main.boost.BoostProcedureActivity;
import com.gallavan.cleaner.master.activity.optimize.OptimizeActivity;
import com.gallavan.cleaner.master.activity.setting.SettingDisplayActivity;
import com.gallavan.cleaner.master.activity.whitelist.WhiteListActivity;
import com.gallavan.cleaner.master.activity.wxclean.WXCleanActivity;
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperHelper;
import com.gallavan.cleaner.master.engine.notification.engine.PowerNotificationManager;

/**
 * 主页：各功能入口；通知栏按钮经 key_intent_action 打开对应功能
 */
public class MainActivity extends BaseActivity {
    /**
     * The int extra read by handleAction. Only the ACTION_* values below open a page; a missing
     * extra reads as 0 and opens nothing.
     */
    public static final String KEY_INTENT_ACTION = "key_intent_action";
    public static final String KEY_ENTER_FROM = "enter_activity_from_what";
    public static final int ACTION_BOOST = 1;
    public static final int ACTION_SAVE_BATTERY = 2;
    public static final int ACTION_CLEAN = 3;
    public static final int ACTION_COOL_DOWN = 4;

    private LinearLayout buttons;

    public static void start(Context context, int action) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_INTENT_ACTION, action);
        // A service, receiver or application context has no task of its own, so starting an
        // activity from it needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        buttons = (LinearLayout) findViewById(R.id.ll_main_buttons);
        // Buttons are appended in call order, so these lines set the order on screen.
        addButton(R.string.btn_boost, BoostProcedureActivity.class);
        addButton(R.string.btn_game_boost, GameBoostActivity.class);
        addButton(R.string.btn_network_boost, NetworkBoostActivity.class);
        addButton(R.string.btn_white_list, WhiteListActivity.class);
        addButton(R.string.btn_junk_clean, JunkCleanActivity.class);
        addButton(R.string.btn_battery_saver, OptimizeActivity.class);
        addButton(R.string.main_button_settings, SettingDisplayActivity.class);
        addButton(R.string.main_button_about, AboutUsActivity.class);
        addButton(R.string.main_power_consumption, ConsumptionRankListActivity.class);
        addButton(R.string.cpu_cooler, CPUCoolDownActivity.class);
        addButton(R.string.wx_clean, WXCleanActivity.class);
        addButton(R.string.deep_clean, DeepCleanActivity.class);
        PowerNotificationManager.getInstance().refreshState();
        if (WallpaperHelper.shouldShowRecommend()) {
            WallpaperHelper.showRecommendDialog(this);
        }
        // Runs after the page is built, so the requested feature opens on top of the main page.
        handleAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest intent. Each new intent's action is handled
        // again.
        setIntent(intent);
        handleAction(intent);
    }

    private void handleAction(Intent intent) {
        switch (intent.getIntExtra(KEY_INTENT_ACTION, 0)) {
            case ACTION_BOOST:
                startActivity(new Intent(this, BoostProcedureActivity.class));
                break;
            case ACTION_SAVE_BATTERY:
                startActivity(new Intent(this, OptimizeActivity.class));
                break;
            case ACTION_CLEAN:
                // The notification clean entry starts junk clean with auto clean on and the entry
                // source set to 1.
                startActivity(new Intent(this, JunkCleanActivity.class)
                        .putExtra("intent_key_auto_clean", 1).putExtra(KEY_ENTER_FROM, 1));
                break;
            case ACTION_COOL_DOWN:
                startActivity(new Intent(this, CPUCoolDownActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the target with a bare intent, with no extras.
     */
    private void addButton(int textId, final Class<? extends Activity> target) {
        addButton(textId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, target));
            }
        });
    }

    private void addButton(int textId, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }
}
