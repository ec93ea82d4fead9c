/*
 * Shows the battery screen: the charge level with a water fill and rising bubbles, a charge
 * indicator, the remaining time and a horizontal row of cards. ChargingPresenter is started in
 * onCreate, resumed in onResume and released in onDestroy, and it pushes state in through the View
 * methods. Two fixed cards load at once. When a third item, the ad, is added, playResultAnimation
 * lifts and shrinks the battery block and slides the cards in, once. Tapping an enabled card of
 * type 3 removes the header card and may undo that layout. Back opens MainActivity.
 */
package com.gallavan.cleaner.master.activity.charging;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.adapter.ResultCardItem;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.activity.charging.card.ChargingAdItem;
import com.gallavan.cleaner.master.activity.charging.card.ChargingCardAdapter;
import com.gallavan.cleaner.master.activity.charging.card.ChargingHeaderItem;
import com.gallavan.cleaner.master.activity.charging.card.ChargingTypedItem;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.widget.BubbleView;
import com.gallavan.cleaner.master.widget.ChargeIndicatorView;
import com.gallavan.cleaner.master.widget.animator.AccelerateItemAnimator;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ChargingActivity extends BaseActivity implements ChargingContract.View {

    private ChargingContract.Presenter presenter;
    /**
     * Read from intent_key_enter_from_click; it only changes the value reported with
     * f000_tool_charging, 2 for a click and 1 otherwise.
     */
    private boolean enterFromClick;
    /**
     * Set when the result animation starts and cleared in hideResultAnimation; it stops
     * playResultAnimation from running twice, e.g. once from showAd and again on the next
     * showBatteryLevel.
     */
    private boolean animating;

    /**
     * Passed to the adapter through setData; its size decides whether the result animation may
     * play, with the two fixed cards from loadItems as the baseline.
     */
    private List<ResultCardItem> items = new ArrayList<>();

    private ChargingCardAdapter adapter;
    private ChargingCardAdapter.OnEnableClickListener itemClickListener = new ChargingCardAdapter.OnEnableClickListener() {
        @Override
        public void onEnableClick(View view) {
            // The clicked view's tag must hold an Integer card type; a null tag fails on unboxing.
            int type = (int) view.getTag();
            switch (type) {
                // Type 3 removes the header card and then tries to reset the layout; other types
                // are ignored.
                case 3:
                    removeItem(ChargingHeaderItem.class);
                    hideResultAnimation();
                    break;
            }
        }
    };


    /**
     * UI components
     */
    private RelativeLayout batteryArea;
    private TextView batteryLevelText;
    private TextView percentText;

    private ChargeIndicatorView chargeIndicator;
    private View waterView;
    private BubbleView bubbleView;

    private TextView statusTipText;
    private TextView noChargeText;

    private RelativeLayout timeArea;
    private TextView hourText;
    private TextView minuteText;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging);
        enterFromClick = getIntent().getBooleanExtra("intent_key_enter_from_click", false);
        StatisticsReporter.reportEvent("f000_tool_charging", enterFromClick ? "2" : "1");
        initViews();
        // Started before loadItems, so the two base cards are added after the presenter's start()
        // returns.
        presenter = new ChargingPresenter(this);
        presenter.start();
        // Supplies the two base cards; playResultAnimation needs more than two items.
        loadItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
        // Bubbles animate only while the screen is resumed; onPause stops them.
        bubbleView.startBubbleAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bubbleView.stopBubbleAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    private void initViews() {
        initToolbar();
        batteryArea = (RelativeLayout) findViewById(R.id.rl_battery_level_area);
        batteryLevelText = (TextView) findViewById(R.id.tv_battery_level);
        percentText = (TextView) findViewById(R.id.tv_percent);

        chargeIndicator = (ChargeIndicatorView) findViewById(R.id.cv_charge_indicator);
        waterView = findViewById(R.id.v_charge_water);
        bubbleView = (BubbleView) findViewById(R.id.cv_charge_bubble);

        statusTipText = (TextView) findViewById(R.id.tv_charge_status_tip);
        noChargeText = (TextView) findViewById(R.id.tv_no_charge);

        timeArea = (RelativeLayout) findViewById(R.id.rl_time_area);
        hourText = (TextView) findViewById(R.id.tv_charge_hour);
        minuteText = (TextView) findViewById(R.id.tv_charge_minute);

        recyclerView = (RecyclerView) findViewById(R.id.rv_charge);
        // Cards are added and removed over 500ms each, with linear timing.
        AccelerateItemAnimator animator = new AccelerateItemAnimator(new LinearInterpolator());
        animator.setRemoveDuration(500);
        animator.setAddDuration(500);
        recyclerView.setItemAnimator(animator);
        // Horizontal with reverseLayout set to true, so the first item sits at the end side of the
        // row and later items extend toward the start.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChargingCardAdapter();
        adapter.setOnEnableClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    private void loadItems() {
        // Two cards of the same type form the base row; showAd appends the ad card after them.
        items.add(new ChargingTypedItem(1));
        items.add(new ChargingTypedItem(1));

        adapter.setData(items);
    }


    private void initToolbar() {
        LinearLayout toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(backClickListener);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.charge_status);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    public void refreshState() {

    }

    @Override
    public void showBatteryLevel(int level) {
        // Each level update also resizes the water and bubbles, then retries the result animation,
        // which runs only once an ad card has pushed items above two.
        batteryLevelText.setText(String.valueOf(level));
        updateWaterLevel(level);
        playResultAnimation();
    }

    @Override
    public void showRemainingTime(int seconds) {
        // Returns early if the time views are not bound.
        if (hourText == null || minuteText == null) {
            return;
        }

        // A duration of zero or less leaves the previous time text unchanged.
        if (seconds <= 0) {
            return;
        }

        // Example: 3725 seconds gives 62 minutes, then 1 hour with 2 minutes left over, shown as
        // 01 and 02; hours above 99 show all their digits.
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes %= 60;

        if (hours < 10) {
            hourText.setText("0" + Integer.toString(hours));
        } else {
            hourText.setText(Integer.toString(hours));
        }

        if (minutes < 10) {
            minuteText.setText("0" + Integer.toString(minutes));
        } else {
            minuteText.setText(Integer.toString(minutes));
        }
    }

    /**
     * Each charge state sets its own indicator level, from 0 to 4, and uses setTextVisibility to
     * switch between the time block and the single status text.
     */
    @Override
    public void showChargingTime() {
        chargeIndicator.setChargeLevel(1);
        setTextVisibility(false);
        statusTipText.setText(R.string.charging_estimate_time);
    }

    @Override
    public void showFullChargingTime() {
        chargeIndicator.setChargeLevel(2);
        setTextVisibility(false);
        statusTipText.setText(R.string.charging_estimate_time);
    }

    @Override
    public void showTrickleChargingTime() {
        chargeIndicator.setChargeLevel(3);
        setTextVisibility(false);
        statusTipText.setText(R.string.trickle_charging_time);
    }

    @Override
    public void showNoCharge() {
        chargeIndicator.setChargeLevel(0);
        setTextVisibility(true);
        noChargeText.setText(R.string.no_charge);
    }

    @Override
    public void showChargeComplete() {
        chargeIndicator.setChargeLevel(4);
        setTextVisibility(true);
        noChargeText.setText(R.string.charging_complete);
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the hidden views, so the layout does not shift
     * when the state changes.
     */
    private void setTextVisibility(boolean showNoChargeText) {
        if (showNoChargeText) {
            statusTipText.setVisibility(View.INVISIBLE);
            timeArea.setVisibility(View.INVISIBLE);
            noChargeText.setVisibility(View.VISIBLE);
        } else {
            statusTipText.setVisibility(View.VISIBLE);
            timeArea.setVisibility(View.VISIBLE);
            noChargeText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showAd(AdModuleInfoBean adModuleInfoBean) {
        // Appended after the two base cards, which brings items to three so playResultAnimation
        // can proceed.
        items.add(new ChargingAdItem(adModuleInfoBean));
        adapter.setData(items);
        playResultAnimation();
    }

    /**
     * Runs at most once until hideResultAnimation clears the flag, and only when there are more
     * than two items. All parts animate together over 2 seconds: the battery block rises, the
     * level number, status tip and time block shrink and move up, the indicator moves up 170dp and
     * starts pulsing, and the card row slides up 160dp while fading in.
     */
    public void playResultAnimation() {
        if (!animating && items.size() > 2) {
            animating = true;
            // Screens 800px tall or shorter move the battery area further, 100dp instead of 60dp.
            int y = ScreenUtil.screenHeight <= 800 ? -ScreenUtil.dip2px(100) : -ScreenUtil.dip2px(60);
            ObjectAnimator batteryAreaAnimator = ObjectAnimator.ofFloat(batteryArea, "translationY", y);

            // Measuring with UNSPECIFIED specs gives the text's natural size even if it has not
            // been laid out yet.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            batteryLevelText.measure(widthSpec, heightSpec);
            int w = batteryLevelText.getMeasuredWidth();
            int h = batteryLevelText.getMeasuredHeight();

            // The pivot is at the bottom centre, so the number shrinks toward its base instead of
            // toward its middle.
            batteryLevelText.setPivotX(w / 2);
            batteryLevelText.setPivotY(h);

            PropertyValuesHolder levelHolderX = PropertyValuesHolder.ofFloat("scaleX", 1, 0.77f);
            PropertyValuesHolder levelHolderY = PropertyValuesHolder.ofFloat("scaleY", 1, 0.77f);
            ObjectAnimator levelTextAnimator = ObjectAnimator.ofPropertyValuesHolder(batteryLevelText, levelHolderX, levelHolderY);

            ObjectAnimator percentTextAnimator = ObjectAnimator.ofFloat(percentText, "translationX", -ScreenUtil.dip2px(10));

            PropertyValuesHolder statusHolderX = PropertyValuesHolder.ofFloat("scaleX", 1, 0.875f);
            PropertyValuesHolder statusHolderY = PropertyValuesHolder.ofFloat("scaleY", 1, 0.875f);
            PropertyValuesHolder statusHolderTransY = PropertyValuesHolder.ofFloat("translationY", -ScreenUtil.dip2px(100));
            ObjectAnimator statusTextAnimator = ObjectAnimator.ofPropertyValuesHolder(statusTipText, statusHolderX, statusHolderY, statusHolderTransY);

            PropertyValuesHolder timeHolderX = PropertyValuesHolder.ofFloat("scaleX", 1, 0.7f);
            PropertyValuesHolder timeHolderY = PropertyValuesHolder.ofFloat("scaleY", 1, 0.7f);
            PropertyValuesHolder timeHolderTransY = PropertyValuesHolder.ofFloat("translationY", -ScreenUtil.dip2px(130));
            ObjectAnimator timeAreaAnimator = ObjectAnimator.ofPropertyValuesHolder(timeArea, timeHolderX, timeHolderY, timeHolderTransY);

            ObjectAnimator textAnimator = ObjectAnimator.ofFloat(noChargeText, "translationY", -ScreenUtil.dip2px(100));
            ObjectAnimator chargeIndicatorAnimator = ObjectAnimator.ofFloat(chargeIndicator, "translationY", -ScreenUtil.dip2px(170));

            PropertyValuesHolder recyclerHolderY = PropertyValuesHolder.ofFloat("translationY", ScreenUtil.dip2px(160), 0);
            PropertyValuesHolder recyclerHolderAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
            ObjectAnimator recyclerAnimator = ObjectAnimator.ofPropertyValuesHolder(recyclerView, recyclerHolderY, recyclerHolderAlpha);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(batteryAreaAnimator, levelTextAnimator, percentTextAnimator, statusTextAnimator,
                    timeAreaAnimator, textAnimator, chargeIndicatorAnimator, recyclerAnimator);
            set.setDuration(2000);
            set.start();
            // Made visible after the set starts; the animator begins alpha at 0, so the cards fade
            // in rather than pop in.
            recyclerView.setVisibility(View.VISIBLE);
            chargeIndicator.startPulseAnimation();
        }
    }

    private void hideResultAnimation() {
        // Undoes the layout only if it was animated and the items list is back to two or fewer.
        if (!animating || items.size() > 2) {
            return;
        }

        animating = false;
        // Sets every animated property straight back to its starting value, with no reverse
        // animation.
        batteryArea.setTranslationY(0);
        batteryLevelText.setScaleX(1);
        batteryLevelText.setScaleY(1);
        percentText.setTranslationX(0);
        statusTipText.setScaleX(1);
        statusTipText.setScaleY(1);
        statusTipText.setTranslationY(0);
        timeArea.setScaleX(1);
        timeArea.setScaleY(1);
        timeArea.setTranslationY(0);
        noChargeText.setTranslationY(0);
        chargeIndicator.setTranslationY(0);
        recyclerView.setAlpha(0);

        recyclerView.setVisibility(View.INVISIBLE);
        chargeIndicator.resetIndicators();
    }

    private void updateWaterLevel(int percent) {
        // The water covers the screen height minus 56dp in proportion to percent; e.g. with 1000px
        // available, level 45 gives a 450px fill.
        int totalHeight = ScreenUtil.screenHeight - ScreenUtil.dip2px(56);
        int waterHeight = (int) (totalHeight / 100.0F * percent);
        ViewGroup.LayoutParams layoutParams = waterView.getLayoutParams();
        layoutParams.height = waterHeight;
        waterView.requestLayout();

        ViewGroup.LayoutParams bubbleParam = bubbleView.getLayoutParams();
        // Bubbles stay 30dp below the water surface; at very low levels the height stays at 0
        // rather than turn negative, which would read as MATCH_PARENT or WRAP_CONTENT.
        bubbleParam.height = Math.max(0, waterHeight - ScreenUtil.dip2px(30));
        bubbleView.requestLayout();
    }

    /**
     * Removes the first card of exactly this class through the adapter; nothing happens if none is
     * found or there is no adapter.
     */
    private void removeItem(Class itemClass) {
        int index = findItemIndex(itemClass);
        if (index != -1) {
            if (adapter != null) {
                adapter.removeItem(index);
            }
        }
    }

    private int findItemIndex(Class itemClass) {
        if (adapter != null) {
            // Searches the adapter's own list, not the items field, and compares exact classes, so
            // subclasses do not match.
            List<ResultCardItem> items = adapter.getData();
            if (items == null) {
                return -1;
            }
            for (int i = 0; i < items.size(); i++) {
                ResultCardItem item = items.get(i);
                if (item != null && item.getClass().equals(itemClass)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onResult(Object event) {
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the back event is then reported and MainActivity is
        // started with enter_activity_from_what set to 2.
        super.onBackPressed();
        StatisticsReporter.reportEvent("c000_tool_charge_back");
        goToMain();
    }

    private void goToMain() {
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        mainActivityIntent.putExtra("enter_activity_from_what", 2);
        startActivity(mainActivityIntent);
    }
}
