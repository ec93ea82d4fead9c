/*
 * Asks the user to turn on the daily power-consumption reminder. Each button uploads the same
 * statistics event with the user's choice (1 for OK, 2 for cancel), shows a short toast and
 * dismisses the dialog. Only OK changes state: it turns the reminder preference on through
 * UserSettings. The layout and listeners are set in onCreate, so the buttons exist only after the
 * dialog has been created.
 */
package com.gallavan.cleaner.master.activity.newspaper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.setting.UserSettings;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;

public class PowerNewsPaperDialog extends Dialog {
    private TextView okTextView;
    private TextView cancelTextView;
    /**
     * Kept so the click handlers can look up strings and show toasts.
     */
    private Context context;

    public PowerNewsPaperDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_news_paper_book_dialog);
        setupButtons();
    }

    private void setupButtons() {
        okTextView = (TextView) findViewById(R.id.book_dialog_ok_tv);
        cancelTextView = (TextView) findViewById(R.id.book_dialog_cancel_tv);

        // OK turns the setting on and reports value 1. It dismisses before toasting because the
        // toast uses the stored context, not the dialog.
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DailyReminder.init reads this setting to decide whether to schedule its daily
                // alarm.
                UserSettings.setShowPowerNewsPaper(true);
                StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("c000_daily_guide", 1));
                PowerNewsPaperDialog.this.dismiss();
                String message = PowerNewsPaperDialog.this.context.getResources().getString(R.string.daily_consumption_reminders_opened);
                Toast.makeText(PowerNewsPaperDialog.this.context, message, Toast.LENGTH_SHORT).show();
            }
        });

        // Cancel leaves the setting as it is and reports value 2.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = PowerNewsPaperDialog.this.context.getResources().getString(R.string.daily_consumption_reminders_nexttime);
                Toast.makeText(PowerNewsPaperDialog.this.context, message, Toast.LENGTH_SHORT).show();
                StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("c000_daily_guide", 2));
                PowerNewsPaperDialog.this.dismiss();
            }
        });
    }
}
