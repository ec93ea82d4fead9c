/*
 * Shows, in a full-screen activity, an ad that another screen has already loaded and stored in
 * AdRequestRegistry under a request code. start passes the code in the intent, and onCreate reads
 * it, registers with EventBus and either shows the stored ad or finishes at once. Closing is
 * coordinated through AdCloseEvent: pressing back posts one for this code, and a matching event
 * from elsewhere finishes the screen. An AtomicBoolean keeps the event from being posted twice.
 */
package com.gallavan.cleaner.master.util.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestRegistry;
import com.gallavan.cleaner.master.entity.msg.AdMessages;
import com.gallavan.cleaner.master.widget.newAd.AdLogHelper;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AdFullScreenNativeActivity extends AppCompatActivity {

    private int requestCode;

    private NewAdBaseView adView;

    /**
     * Set once a close has been posted or received for this code. compareAndSet in onBackPressed
     * relies on it so that at most one close event leaves this instance.
     */
    private AtomicBoolean closeHandled = new AtomicBoolean();

    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, AdFullScreenNativeActivity.class);
        intent.putExtra("intent_key_request_code", requestCode);
        context.startActivity(intent);

        // The transition override applies only when the caller is an Activity; from any other
        // Context the default animation is used.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.quick_in, R.anim.alpha_out);
        }

        AdLogHelper.log(requestCode, "开始调用全屏Native广告页进行展示");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_type_ad_content);

        // A missing extra reads as 0, which loadAd treats as no request and finishes on.
        requestCode = getIntent().getIntExtra("intent_key_request_code", 0);
        adView = ((NewAdBaseView) findViewById(R.id.ad_full_screen));

        // Registration happens before loadAd, which may call finish; onDestroy still runs and
        // unregisters in either case.
        EventBus.getDefault().register(this);

        loadAd();
    }

    private void loadAd() {
        if (requestCode == 0) {
            finish();
            return;
        }

        AdRequestContract adRequestContract = AdRequestRegistry.get(requestCode);
        // An entry that exists but holds no ad is handled like a missing one: it is logged and the
        // screen finishes.
        if (adRequestContract != null && adRequestContract.hasAd()) {
            adRequestContract.showInView(adView);
        } else {
            AdLogHelper.log(requestCode, "AdRequestContract为空，不展示广告");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, so the close event is posted while it is
        // closing; the overridden finish also applies the fade transition.
        super.onBackPressed();

        if (closeHandled.compareAndSet(false, true)) {
            AdMessages.AdCloseEvent adCloseEvent = new AdMessages.AdCloseEvent();
            adCloseEvent.setRequestCode(requestCode);
            EventBus.getDefault().post(adCloseEvent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Subscribe
    public void onAdCloseEvent(AdMessages.AdCloseEvent event) {
        // Events for other request codes are ignored, so full-screen ads with different codes
        // don't close each other.
        if (event.getRequestCode() == requestCode) {
            closeHandled.set(true);
            finish();
        }
    }
}
