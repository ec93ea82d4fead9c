/*
 * A debug menu screen that shows the app's target SDK and the buy-channel attribution data from
 * BuyChannelHolder. It also has buttons to request usage access and to open AdTestActivity.
 * Everything is read once, in onCreate, so the values do not refresh while the screen stays open.
 */
package com.gallavan.cleaner.master.util.debug;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.buychannel.BuyChannelHolder;
import com.gallavan.cleaner.master.engine.deepclean.UsageAccessUtil;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;

public class DebugToolActivity extends AppCompatActivity {

    private TextView targetSdkView;
    private TextView buyChannelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_tool);

        targetSdkView = ((TextView) findViewById(R.id.targetSdk));
        buyChannelView = ((TextView) findViewById(R.id.tv_buy_check));
        findViewById(R.id.openUsage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsageAccessUtil.requestUsageAccess(DebugToolActivity.this);
            }
        });

        findViewById(R.id.openAd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DebugToolActivity.this, AdTestActivity.class));
            }
        });

        showInfo();
    }

    private void showInfo() {
        // Values are appended to whatever text the layout gives these views, each on a new line
        // after that label.
        targetSdkView.append("\n");
        targetSdkView.append(String.valueOf(PackageUtils.getTargetSdkVersion()));


        // Every value comes from this one bean. Only isSuccessCheck is turned into a yes/no word;
        // the rest print as Java renders them in string concatenation, so booleans appear as true
        // or false and nulls as null.
        BuyChannelBean buyChannelInfo = BuyChannelHolder.getBuyChannelBean();
        buyChannelView.append("\n");
        buyChannelView.append("是否已识别成功 : " + (buyChannelInfo.isSuccessCheck() ? "是" : "否"));
        buyChannelView.append("\n");
        buyChannelView.append("是否为买量用户 : " + buyChannelInfo.isUserBuy());
        buyChannelView.append("\n");
        buyChannelView.append("是否Apk买量 : " + buyChannelInfo.isApkBuy());
        buyChannelView.append("\n");
        buyChannelView.append("买量渠道 : " + buyChannelInfo.getBuyChannel());
        buyChannelView.append("\n");
        // The campaign name and its id share one line.
        buyChannelView.append("Campaign : " + buyChannelInfo.getCampaign() + ", id : " + buyChannelInfo
                .getCampaignId());
        buyChannelView.append("\n");
        buyChannelView.append("第一用户类型 : " + buyChannelInfo.getFirstUserType());
        buyChannelView.append("\n");
        buyChannelView.append("第二用户类型 : " + buyChannelInfo.getSecondUserType());

    }

}
