package com.gallavan.cleaner.master.activity.cpucooldown;

import com.gallavan.cleaner.master.activity.ActivityMarker;
import com.gallavan.cleaner.master.activity.ResultCallback;
import com.gallavan.cleaner.master.entity.model.RunningAppInfo;

import java.util.List;

/**
 * Pairs a presenter, which reaches its view through ResultCallback.onResult, with the two view
 * calls it drives: a running-app list and a temperature reading in the chosen unit.
 */
public interface CpuCoolDownContract {

    interface Presenter extends ActivityMarker {

        void start();

        void stop();

    }

    interface View extends ResultCallback<Presenter> {

        void showRunningApps(List<RunningAppInfo> runningApps);

        /**
         * celsius is the temperature mark setting: true shows °C, false °F.
         */
        void showTemperature(int temperature, boolean celsius);

    }

}
