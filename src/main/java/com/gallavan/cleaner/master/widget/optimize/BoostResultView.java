/*
 * Result container that, on show, builds a vertical RecyclerView holding one ChargingTypedItem
 * card. As that first child scrolls up, it fades and shrinks a content block. The scroll listener
 * finds the block by id and caches it in resultCardContent. reportClick maps a source code to an
 * event name and uploads it through StatisticsUploader. Two animator fields are cancelled, when
 * set, as the view leaves its window.
 */
package com.gallavan.cleaner.master.widget.optimize;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.adapter.ResultCardItem;
import com.gallavan.cleaner.master.activity.charging.card.ChargingTypedItem;
import com.gallavan.cleaner.master.activity.main.boost.adapter.BoostCardAdapter;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BoostResultView extends RelativeLayout {


    private ImageView completeIcon;
    private TextView completeTip;


    private ObjectAnimator firstAnimator,secondAnimator;

    private int clickSource;

    private RecyclerView cardRecycler;
    //原生卡片
    private List<ResultCardItem> cards = new ArrayList<>();

    private BoostCardAdapter cardAdapter;

    public BoostResultView(Context context) {
        super(context);

    }

    public BoostResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups need the inflated children, which is why they run here and not in the
        // constructors.
        completeIcon = findViewById(R.id.iv_boost_complete_icon);
        completeTip = findViewById(R.id.tv_boost_complete_tip);
    }


    /**
     * Call only after inflation, because initCards finds the recycler by id and casts it.
     */
    public void show(boolean needIndeterminate) {
        initCards();
    }

    private void initCards() {
        cardRecycler = (RecyclerView) findViewById(R.id.rv_result_card);
        cardRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        cards.add(new ChargingTypedItem(1));
        cardAdapter = new BoostCardAdapter();
        cardAdapter.setCards(cards);
        cardRecycler.setAdapter(cardAdapter);
        // The listener is registered here, so scroll effects start only once show has run.
        cardRecycler.addOnScrollListener(scrollListener);
    }



    private void reportClick(int clickSource) {
        // Each known source sends its own event name; any other code, including clickSource's
        // default 0, sends nothing.
        switch (clickSource) {
            case CLICK_SRC_WIFI:
                StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("c000_wifi_topmaster"));
                break;
            case CLICK_SRC_PHONE:
                StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("c000_phone_topmaster"));
                break;
            case CLICK_SRC_PRIVATE:
                StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("c000_privacy_topmaster"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null checks cover animators that were never created; cancelling them stops updates
        // to a detached view.
        if (firstAnimator != null) {
            firstAnimator.cancel();
        }
        if (secondAnimator != null) {
            secondAnimator.cancel();
        }
    }

    private static final int CLICK_SRC_WIFI = 1;
    private static final int CLICK_SRC_PHONE = 2;
    private static final int CLICK_SRC_PRIVATE = 3;



    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            reportClick(clickSource);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            View cardView = recyclerView.getChildAt(0);
            // The first child's tag must be an Integer, since unboxing a null or non-Integer tag
            // throws.
            if (cardView != null && (int) cardView.getTag() == 1) {
                float scrollAmount;
                // A card still below the top edge (top > 0) or fully scrolled off (bottom < 0)
                // counts as zero scroll, which restores full alpha and size.
                if (cardView.getBottom() < 0 || cardView.getTop() > 0) {
                    //不可见
                    scrollAmount = 0;
                } else {
                    // This is the fraction of the card scrolled past the top, from 0 to 1; e.g.
                    // top -50 and height 200 give 0.25.
                    scrollAmount = (float) -cardView.getTop() / cardView.getHeight();
                }
                // At 0.25, alpha is 1 - 0.3 = 0.7 and scale is 0.9. Alpha reaches 0 at about 0.83,
                // before scale reaches its floor of 0.6 at 1.
                float alpha = 1 - 1.2F*scrollAmount;
                float scale = 1 - 0.4F * scrollAmount;
                // The block is looked up once and cached; if it is not found, the lookup repeats
                // on the next scroll.
                if(resultCardContent == null){
                    resultCardContent = (LinearLayout) findViewById(R.id.result_card_content);
                }
                if(resultCardContent != null){
                    resultCardContent.setAlpha(alpha);
                    // The pivot sits at the top edge and at half the screen width, so the block
                    // shrinks upward around the screen's horizontal midpoint.
                    resultCardContent.setPivotY(0);
                    resultCardContent.setPivotX(ScreenUtil.screenWidth / 2);
                    resultCardContent.setScaleY(scale);
                    resultCardContent.setScaleX(scale);
                }
            }
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    private LinearLayout resultCardContent;

}
