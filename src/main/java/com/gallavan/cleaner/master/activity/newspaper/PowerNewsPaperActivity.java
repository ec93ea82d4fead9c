package com.gallavan.cleaner.master.activity.newspaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.activity.consumption.AppDetailDialog;
import com.gallavan.cleaner.master.activity.newspaper.dialog.PowerNewsPaperDialog;
import com.gallavan.cleaner.master.activity.newspaper.reminder.DailyReminder;
import com.gallavan.cleaner.master.engine.image.AppIconLoader;
import com.gallavan.cleaner.master.powerrank.news.NewsManager;
import com.gallavan.cleaner.master.powerrank.service.NewsItem;

import java.util.List;

/**
 * 耗电日报: today's top consumers from NewsManager; a row opens AppDetailDialog. When the daily
 * check found the reminder due, the reminder opt-in dialog is offered.
 */
public class PowerNewsPaperActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_news_paper);
        findViewById(R.id.back_layout).setOnClickListener(this);
        LinearLayout appList = (LinearLayout) findViewById(R.id.ll_power_news_paper_apps);
        List<NewsItem> items = NewsManager.getInstance().getAppList();
        // At most five rows, and fewer when the list is shorter.
        for (int i = 0; i < Math.min(5, items.size()); i++) {
            NewsItem item = items.get(i);
            View row = LayoutInflater.from(this).inflate(R.layout.item_consumoption_rank, appList, false);
            AppIconLoader.loadAppIcon(this, item.getPackageName(), (ImageView) row.findViewById(R.id.appIcon));
            ((TextView) row.findViewById(R.id.appName)).setText(item.getAppName(this));
            ((ProgressBar) row.findViewById(R.id.consumption_middle_Progress)).setProgress((int) item.getInfo().percentage);
            ((TextView) row.findViewById(R.id.consumptionValue)).setText(item.getPercentageText());
            // The tag tells onClick which app the row is.
            row.setTag(item);
            row.setOnClickListener(this);
            appList.addView(row);
        }
        // The empty view shows only when there are no items at all.
        findViewById(R.id.no_data_view).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // The opt-in dialog shows only when takeDialogDue returns true.
        if (DailyReminder.getInstance().takeDialogDue()) {
            new PowerNewsPaperDialog(this, R.style.dialog3).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only rows carry a NewsItem tag. Any other click, such as back_layout, closes the page.
        if (v.getTag() instanceof NewsItem) {
            new AppDetailDialog(this, R.style.dialog3, (NewsItem) v.getTag()).show();
        } else {
            finish();
        }
    }
}
