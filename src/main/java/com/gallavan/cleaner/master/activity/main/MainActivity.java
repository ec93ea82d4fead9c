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
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperHelper;
import com.gallavan.cleaner.master.engine.notification.engine.PowerNotificationManager;

/**
 * 主页：各功能入口；通知栏按钮经 key_intent_action 打开对应功能
 */
public class MainActivity extends BaseActivity {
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
        // feature buttons: begin
        addButton(R.string.btn_boost, com.gallavan.cleaner.master.activity.main.boost.BoostProcedureActivity.class);
        addButton(R.string.btn_game_boost, com.gallavan.cleaner.master.activity.boost.GameBoostActivity.class);
        addButton(R.string.btn_network_boost, com.gallavan.cleaner.master.activity.boost.NetworkBoostActivity.class);
        addButton(R.string.btn_white_list, com.gallavan.cleaner.master.activity.whitelist.WhiteListActivity.class);
        addButton(R.string.btn_junk_clean, com.gallavan.cleaner.master.activity.junkclean.JunkCleanActivity.class);
        addButton(R.string.btn_battery_saver, com.gallavan.cleaner.master.activity.optimize.OptimizeActivity.class);
        addButton(R.string.main_button_settings, com.gallavan.cleaner.master.activity.setting.SettingDisplayActivity.class);
        addButton(R.string.main_button_about, com.gallavan.cleaner.master.activity.about.AboutUsActivity.class);
        addButton(R.string.main_power_consumption, com.gallavan.cleaner.master.activity.consumption.ConsumptionRankListActivity.class);
        addButton(R.string.cpu_cooler, com.gallavan.cleaner.master.activity.cpucooldown.CPUCoolDownActivity.class);
        // feature buttons: end
        PowerNotificationManager.getInstance().refreshState();
        if (WallpaperHelper.shouldShowRecommend()) {
            WallpaperHelper.showRecommendDialog(this);
        }
        handleAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleAction(intent);
    }

    private void handleAction(Intent intent) {
        switch (intent.getIntExtra(KEY_INTENT_ACTION, 0)) {
            // actions: begin
            case ACTION_BOOST:
                startActivity(new Intent(this, com.gallavan.cleaner.master.activity.main.boost.BoostProcedureActivity.class));
                break;
            case ACTION_SAVE_BATTERY:
                startActivity(new Intent(this, com.gallavan.cleaner.master.activity.optimize.OptimizeActivity.class));
                break;
            case ACTION_CLEAN:
                startActivity(new Intent(this, com.gallavan.cleaner.master.activity.junkclean.JunkCleanActivity.class)
                        .putExtra("intent_key_auto_clean", 1).putExtra(KEY_ENTER_FROM, 1));
                break;
            case ACTION_COOL_DOWN:
                startActivity(new Intent(this, com.gallavan.cleaner.master.activity.cpucooldown.CPUCoolDownActivity.class));
                break;
            // actions: end
            default:
                break;
        }
    }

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
