/*
 * Thin wrappers that build a statistics bean from one, two or three strings and hand it to the
 * uploader, which sends it under data order 101.
 */
package com.gallavan.cleaner.master.engine.statistics;

import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;

/**
 * 上传101协议统计
 */
public class StatisticsReporter {

    public static void reportEvent(String entry){
        CommonStatisticsBean commonStatisticsBean = new CommonStatisticsBean(entry);
        StatisticsUploader.getInstance().uploadPowerStatistics(commonStatisticsBean);
    }

    public static void reportEvent(String entry,String location){
        CommonStatisticsBean commonStatisticsBean = new CommonStatisticsBean(entry,location);
        StatisticsUploader.getInstance().uploadPowerStatistics(commonStatisticsBean);
    }

    public static void reportEvent(String entry,String location,String input){
        // The three-argument form fills the first and third bean fields with "1", with entry and
        // location placed around them.
        CommonStatisticsBean commonStatisticsBean = new CommonStatisticsBean("1",
                entry,"1",location,input);
        StatisticsUploader.getInstance().uploadPowerStatistics(commonStatisticsBean);
    }

}
