/*
 * Estimates the time to charge from a given level to 100 by blending a fixed per-level rate with
 * per-level times averaged over stored charging sessions.
 */
package com.gallavan.cleaner.master.engine.battery;

import java.util.ArrayList;
import java.util.Map;

public class ChargeTimeCalculator {

    public static int estimate(int level, ArrayList<Map<String, Integer>> timePerLevelList) {
        // Out-of-range levels return 0 rather than an estimate.
        if (level < 0 || level > 100 )
            return 0;

        int timeBased = 0;
        double exeNumWeight = 0.0;
        if (timePerLevelList != null && timePerLevelList.size() != 0) {
            int exeNum = timePerLevelList.size();
            for (int i = level + 1; i <= 100; i++) {
                int sum = 0;
                for (int j = 0 ; j <= exeNum - 1; j++) {
                    Map<String,Integer> timePerLevel = timePerLevelList.get(j);
                    if (timePerLevel == null) {
                        continue;
                    }
                    sum = sum + timePerLevel.get("time_level_" + i);
                }

                // The sum is divided by the full list size, so null sessions lower the average.
                int ave = sum/exeNum;
                timeBased = timeBased + ave;
            }
            // Each stored session adds 10% weight to the measured data. From 10 sessions on the
            // fixed estimate drops out.
            exeNumWeight = Math.min(exeNum, 10)/10.0;
        }

        int validateCapacity = 100 - level;
        int timeBaseOld = 0;
        // The fixed estimate is 115 per missing level below 90 and 205 from 90 on; at level 95
        // with no sessions the result is 205 × 5 = 1025.
        if (level<90) {
            timeBaseOld = 115 * validateCapacity;
        } else {
            timeBaseOld = 205 * validateCapacity;
        }

        return (int)(timeBaseOld * (1.0 - exeNumWeight) + timeBased * exeNumWeight);
    }
}
