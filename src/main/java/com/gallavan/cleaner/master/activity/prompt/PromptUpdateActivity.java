/*
 * Shows a dialog-style screen offering an update, filled from intent extras. Optional update notes
 * and title replace the layout's default text, and the market link is kept for the confirm button.
 * Opening, postponing and accepting each upload a separate statistics event before the screen
 * closes; leaving with back uploads none.
 */
package com.gallavan.cleaner.master.activity.prompt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.util.PackageUtils;

/*
 *
 * 新版本升级提示界面
 * **/
public class PromptUpdateActivity extends Activity implements View.OnClickListener {

    /**
     * Taken from the MarketUrl extra and may be null; in that case confirming skips the store and
     * only records the event.
     */
    private String marketUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upgrade_alert_dialog);

        TextView cancel = (TextView) findViewById(R.id.tv_book_dialog_cancel);
        TextView ok = (TextView) findViewById(R.id.tv_book_dialog_ok);
        TextView updateLog = (TextView) findViewById(R.id.tv_update_log);
        TextView updateTitle = (TextView) findViewById(R.id.tv_update_title);

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        Intent intent = getIntent();
        marketUrl = intent.getStringExtra("MarketUrl");
        String updateTip = intent.getStringExtra("UpdateTips");
        // A missing or empty extra keeps the text from the layout.
        if (!TextUtils.isEmpty(updateTip)) {
            updateLog.setText(updateTip);
        }

        String updateTitleStr = intent.getStringExtra("update_describe");
        if (!TextUtils.isEmpty(updateTitleStr)) {
            updateTitle.setText(updateTitleStr);
        }

        StatisticsUploader.getInstance().uploadPowerStatistics(
                new CommonStatisticsBean("up_pop_sho")
        );
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_book_dialog_cancel: {
                StatisticsUploader.getInstance().uploadPowerStatistics(
                        new CommonStatisticsBean("c000_update_later")
                );
                finish();
                break;
            }
            case R.id.tv_book_dialog_ok: {

                // Only null is filtered out; an empty string is still passed to
                // PackageUtils.openMarketUrl.
                if (marketUrl != null) {
                    PackageUtils.openMarketUrl(v.getContext(), marketUrl);
                }

                StatisticsUploader.getInstance().uploadPowerStatistics(
                        new CommonStatisticsBean("c000_update_go")
                );

                finish();
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {

        // Back closes the screen without any statistics event, unlike the two buttons.
        super.onBackPressed();

        finish();
    }
}
