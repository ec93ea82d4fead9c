package com.gallavan.cleaner.master.widget.newAd;

import android.os.Looper;

import com.gallavan.cleaner.master.engine.ad.AdController;
import com.gallavan.cleaner.master.engine.ad.AdManager;
import com.gallavan.cleaner.master.engine.ad.newAd.AdConfigEvent;
import com.gallavan.cleaner.master.engine.db.ServerControlConfig;
import com.gallavan.cleaner.master.engine.network.ABTestManager;
import com.gallavan.cleaner.master.entity.model.ABTestResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the AB answer (853) becomes the ad config: stored, cached on disk, announced, first-clean ads preloaded. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {

    /**
     * Filled by onAdConfig only while this test is registered with the default EventBus.
     */
    private final List<AdConfigEvent> events = new ArrayList<>();

    @Subscribe
    public void onAdConfig(AdConfigEvent event) {
        events.add(event);
    }

    @Test
    public void fullLowBatteryAdRolloutTakesEveryUser() {
        ServerControlConfig config = ServerControlConfig.getInstance();
        config.putInt("key_ad_rate_10", 100);
        config.putInt("key_ad_switch_10", 1);
        // a user who drew the top of the range at this rate
        config.putInt("key_ad_rate_10_last", 100);
        config.putInt("key_ad_rate_10_user_type", 100);
        // Every value is 100, so this expects the check to pass even at the top of the range.
        assertTrue(AdController.getInstance().isLowBatteryAdAllowed());
    }

    @Test
    public void abAnswerStoresTheConfigCachesItAndPreloadsFirstCleanAds() throws Exception {
        // The app asked the AB service at start; its answer came on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", AdConfigManager.getConfig(8781).getAdSwitch());
        assertTrue(AdManager.getInstance().hasAdCache(AdRequestCode.FIRST_CLEAN_FULL));
        assertTrue(AdManager.getInstance().hasAdCache(AdRequestCode.FIRST_CLEAN));
        assertTrue(AdManager.getInstance().hasAdCache(AdRequestCode.FIRST_BACK_FULL));

        // Registered only after the first idle, so just the event from this second request is
        // counted; exactly one is expected.
        EventBus.getDefault().register(this);
        ABTestManager.getInstance().requestAbTest(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);
        assertEquals(1, events.size());

        // cachePath is private and static, so it is read by reflection with a null receiver.
        Field path = AdConfigManager.class.getDeclaredField("cachePath");
        path.setAccessible(true);
        File cache = new File((String) path.get(null));
        // The file may appear after idle() returns, so this polls for up to 50 × 100 ms = 5 s; if
        // it is still missing, the read below throws.
        for (int i = 0; i < 50 && !cache.exists(); i++) {
            Thread.sleep(100);
        }
        List<ABTestResponse.Datas.Infos853.Cfgs> reloaded = new Gson().fromJson(
                new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8),
                new TypeToken<List<ABTestResponse.Datas.Infos853.Cfgs>>() {
                }.getType());
        // Passes if any reloaded entry has location 8781, the one already checked through
        // getConfig above.
        boolean found = false;
        for (ABTestResponse.Datas.Infos853.Cfgs cfg : reloaded) {
            found |= "8781".equals(cfg.getAdLocationId());
        }
        assertTrue(found);
    }
}
