/*
 * A card showing a power-consumption report, with one of two layouts chosen by platform version.
 * Construction inflates the layout; before Nougat it also collects apps from NewsManager minus
 * BoostEngine's ignored packages. On Nougat and above it shows either the cleaned sizes, if a
 * boost was used today, or the battery percent. Before Nougat it lists up to three of those apps.
 * The bottom button opens MainActivity or PowerNewsPaperActivity and then finishes the host, which
 * must be a DailyRecommendAdActivity because onClick casts the context to it. The close button and
 * an empty app list both go through PageOperateListener.onCloseRequested.
 */
package com.gallavan.cleaner.master.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.activity.ad.DailyRecommendAdActivity;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.activity.newspaper.PowerNewsPaperActivity;
import com.gallavan.cleaner.master.engine.boost.BoostEngine;
import com.gallavan.cleaner.master.engine.image.AppIconLoader;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.powerrank.news.NewsManager;
import com.gallavan.cleaner.master.powerrank.service.NewsItem;
import com.gallavan.cleaner.master.util.ChannelUtil;
import com.gallavan.cleaner.master.util.ConfigUtils;
import com.gallavan.cleaner.master.util.FileUtils2;
import com.gallavan.cleaner.master.util.PowerUtils;

import java.util.ArrayList;
import java.util.List;

public class PowerReportCardView extends RelativeLayout implements View.OnClickListener{

    private ImageView closeButton;

    private LinearLayout underNougatLayout; // below Nougat
    private TextView firstAppName;
    private ImageView firstAppIcon;
    private TextView secondAppName;
    private ImageView secondAppIcon;
    private TextView thirdAppName;
    private ImageView thirdAppIcon;

    private LinearLayout upNougatLayout; // Nougat and above
    private TextView reportText;

    private TextView bottomButton;

    /**
     * Filled only before Nougat, so on Nougat and above it stays empty.
     */
    private List<NewsItem> consumingApps = new ArrayList<NewsItem>();

    /**
     * May be null; notifyClose checks before calling it.
     */
    private PageOperateListener pageOperateListener;

    /**
     * The other two constructors delegate here, so content is always built during construction,
     * before any listener can be set.
     */
    public PowerReportCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public PowerReportCardView(Context context) {
        this(context, null);
    }

    public PowerReportCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnPageOperateListener(PageOperateListener pageOperateListener) {
        this.pageOperateListener = pageOperateListener;
    }

    /**
     * Order matters: views must be looked up before updateContent changes them, and apps must be
     * loaded before showPendingState reads them.
     */
    private void initView() {
        initViews();
        loadConsumingApps();
        updateContent();
    }

    private void initViews() {
        // Passing this as root attaches the inflated layout to this card, so rootView is the card
        // itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_power_consumption_report_card,
                this);

        closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        underNougatLayout = (LinearLayout) rootView.findViewById(R.id.ll_power_consumption_under_than_nougat);
        firstAppName = (TextView) rootView.findViewById(R.id.tv_first_power_consumption_app);
        firstAppIcon = (ImageView) rootView.findViewById(R.id.iv_first_power_consumption_app);
        secondAppName = (TextView) rootView.findViewById(R.id.tv_second_power_consumption_app);
        secondAppIcon = (ImageView) rootView.findViewById(R.id.iv_second_power_consumption_app);
        thirdAppName = (TextView) rootView.findViewById(R.id.tv_third_power_consumption_app);
        thirdAppIcon = (ImageView) rootView.findViewById(R.id.iv_third_power_consumption_app);

        upNougatLayout = (LinearLayout) rootView.findViewById(R.id.ll_power_consumption_up_than_nougat);
        reportText = (TextView) rootView.findViewById(R.id.tv_power_consumption_report);

        bottomButton = (TextView) rootView.findViewById(R.id.bottom_btn);
        bottomButton.setOnClickListener(this);
    }

    private void loadConsumingApps() {
        if (!ConfigUtils.isNougatOrAbove()) {
            List<NewsItem> apps = NewsManager.getInstance().getAppList();
            // Clearing first keeps a repeated load from duplicating entries.
            consumingApps.clear();
            // Ignored packages are skipped, so the count shown can be smaller than the source
            // list.
            for (NewsItem app : apps) {
                if (!BoostEngine.isIgnoredPackage(app.getPackageName())) {
                    consumingApps.add(app);
                }
            }
        }
    }

    private void updateContent() {
        if (!ConfigUtils.isNougatOrAbove()) {
            showPendingState();
        } else {
            showFinishedState();
        }
    }

    private void showFinishedState() {
        upNougatLayout.setVisibility(View.VISIBLE);
        underNougatLayout.setVisibility(View.GONE);
        bottomButton.setVisibility(View.VISIBLE);
        reportText.setVisibility(View.VISIBLE);

        // The button label and the report text both depend on whether a boost was recorded today.
        if (isBoostedRecently()) {
            bottomButton.setText(R.string.daily_recommand_ad_bottom_btn_content_get_it);

            // Same preference file that isBoostedRecently reads; missing sizes default to 0.
            PreferenceHelper helper = PreferenceHelper.getInstance().openPrefs("");
            long cacheSize = helper.getLong("key_boost_size", 0L);
            long junkSize = helper.getLong("key_delete_junk_file_size", 0L);
            String sCacheSize = FileUtils2.formatSize(cacheSize);
            String sJunkSize = FileUtils2.formatSize(junkSize);

            String formatStr = getResources().getString(R.string.daily_recommand_ad_power_consumption_report_finish_content);
            // The format takes the cache size first, then the junk size.
            String finishText = String.format(formatStr, sCacheSize, sJunkSize);
            reportText.setText(finishText);
        } else {
            bottomButton.setText(R.string.daily_recommand_ad_bottom_btn_content_clean);

            int percent = PowerUtils.getPowerPercent(getContext());

            String formatStr = getResources().getString(R.string.daily_recommand_ad_power_consumption_report_over_content);
            // The percent gets a literal percent sign, e.g. 37 becomes "37%".
            String overText = String.format(formatStr, percent+"%");
            reportText.setText(overText);
        }
    }

    /**
     * A missing timestamp defaults to 0, which is passed to ChannelUtil.isSameDay with the current
     * time; the result decides both the text and the click action.
     */
    private boolean isBoostedRecently() {
        PreferenceHelper helper = PreferenceHelper.getInstance().openPrefs("");
        long currentTime = System.currentTimeMillis();
        long lastBoostWorkTime = helper.getLong("key_boost_used_time", 0L);
        if (ChannelUtil.isSameDay(currentTime, lastBoostWorkTime)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pre-Nougat state: the app list layout is shown and the button asks the user to check.
     */
    private void showPendingState() {
        underNougatLayout.setVisibility(View.VISIBLE);
        upNougatLayout.setVisibility(View.GONE);
        bottomButton.setVisibility(View.VISIBLE);

        bottomButton.setText(R.string.daily_recommand_ad_bottom_btn_content_check_it);

        if (consumingApps == null || consumingApps.isEmpty()) {
            // With nothing to list, the card hides its content and asks to be closed.
            underNougatLayout.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
            // Posted, as this runs in the constructor before a listener can be set.
            post(new Runnable() {
                @Override
                public void run() {
                    notifyClose();
                }
            });
            return;
        }

        // One row is shown per app, up to three; e.g. two apps show the first two rows and hide
        // the third.
        if (consumingApps.size() == 1) {
            firstAppName.setVisibility(View.VISIBLE);
            firstAppIcon.setVisibility(View.VISIBLE);
            secondAppName.setVisibility(View.GONE);
            secondAppIcon.setVisibility(View.GONE);
            thirdAppName.setVisibility(View.GONE);
            thirdAppIcon.setVisibility(View.GONE);

            firstAppName.setText(consumingApps.get(0).getAppName(getContext()));
            // Icons load through the application context, while names use this view's context.
            AppIconLoader.loadAppIcon(XuebaoGlobalApp.getAppContext(),
                    consumingApps.get(0).getPackageName(),
                    firstAppIcon);

       } else if (consumingApps.size() == 2) {
            firstAppName.setVisibility(View.VISIBLE);
            firstAppIcon.setVisibility(View.VISIBLE);
            secondAppName.setVisibility(View.VISIBLE);
            secondAppIcon.setVisibility(View.VISIBLE);
            thirdAppName.setVisibility(View.GONE);
            thirdAppIcon.setVisibility(View.GONE);

            firstAppName.setText(consumingApps.get(0).getAppName(getContext()));
            AppIconLoader.loadAppIcon(XuebaoGlobalApp.getAppContext(),
                    consumingApps.get(0).getPackageName(),
                    firstAppIcon);
            secondAppName.setText(consumingApps.get(1).getAppName(getContext()));
            AppIconLoader.loadAppIcon(XuebaoGlobalApp.getAppContext(),
                    consumingApps.get(1).getPackageName(),
                    secondAppIcon);

        } else if (consumingApps.size() >= 3) {
            // Only the first three apps are displayed; any beyond that are left out.
            firstAppName.setVisibility(View.VISIBLE);
            firstAppIcon.setVisibility(View.VISIBLE);
            secondAppName.setVisibility(View.VISIBLE);
            secondAppIcon.setVisibility(View.VISIBLE);
            thirdAppName.setVisibility(View.VISIBLE);
            thirdAppIcon.setVisibility(View.VISIBLE);

           firstAppName.setText(consumingApps.get(0).getAppName(getContext()));
           AppIconLoader.loadAppIcon(XuebaoGlobalApp.getAppContext(),
                   consumingApps.get(0).getPackageName(),
                   firstAppIcon);
           secondAppName.setText(consumingApps.get(1).getAppName(getContext()));
           AppIconLoader.loadAppIcon(XuebaoGlobalApp.getAppContext(),
                   consumingApps.get(1).getPackageName(),
                   secondAppIcon);
           thirdAppName.setText(consumingApps.get(2).getAppName(getContext()));
           AppIconLoader.loadAppIcon(XuebaoGlobalApp.getAppContext(),
                   consumingApps.get(2).getPackageName(),
                   thirdAppIcon);
       }
    }

    @Override
    public void onClick(View v) {
        // Every bottom-button click finishes the hosting activity after any launch, so the cast
        // below fails if the host is another activity type.
        if (v == bottomButton) {
            if (ConfigUtils.isNougatOrAbove()) {
                // When a boost was already used today, the button, labelled get-it, just finishes
                // the activity without opening anything.
                if (!isBoostedRecently()) {
                    MainActivity.start(getContext(), 1);
                }
            } else {
                Intent intent = new Intent(getContext(), PowerNewsPaperActivity.class);
                // NEW_TASK is set so the context used here can start the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
            ((DailyRecommendAdActivity)getContext()).finish();
        } else if (v == closeButton) {
            // The card does not remove itself; the listener decides what closing means.
            notifyClose();
        }
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void notifyClose() {
        if(pageOperateListener != null) {
            pageOperateListener.onCloseRequested();
        }
    }

    /**
     * Implemented by the host to remove or hide the card when it asks to close.
     */
    public interface PageOperateListener {
        void onCloseRequested();
    }
}
