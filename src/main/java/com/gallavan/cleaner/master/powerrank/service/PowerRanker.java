/*
 * Turns raw per-uid power readings into display items ranked by their share of the total. It maps
 * installed packages by uid, wraps each UidInfo in a NewsItem carrying package name and system
 * flag, and drops ignored packages. It then writes key, unit and percentage back into each UidInfo
 * according to sortMode and sorts the items by percentage, highest first.
 */
package com.gallavan.cleaner.master.powerrank.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.gallavan.cleaner.master.engine.boost.BoostEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PowerRanker {

    public static List<NewsItem> rank(Context context, UidInfo[] uidInfos, int sortMode) {

        List<NewsItem> itemList = new ArrayList<NewsItem>(0);
        Map<Integer,ApplicationInfo> infoMap = new HashMap<Integer,ApplicationInfo>(0);

        PackageManager mgr = context.getPackageManager();
        // Packages sharing a uid overwrite each other in the map, so the last one listed supplies
        // the alias and system flag.
        List<PackageInfo> infoList = mgr.getInstalledPackages(0);
        for(int i=0;i<infoList.size();i++){
            ApplicationInfo ai =  infoList.get(i).applicationInfo;
            infoMap.put(ai.uid,ai);
        }

        for(UidInfo uidInfo: uidInfos) {
            // Entries with uid -1 never become items and so are left out of the total.
            if (uidInfo.uid == -1) {
                continue;
            }
            NewsItem item = new NewsItem(context,uidInfo);
            if(infoMap.get(uidInfo.uid) != null){
                if(!TextUtils.isEmpty(infoMap.get(uidInfo.uid).packageName)){
                    item.setAlias(infoMap.get(uidInfo.uid).packageName);
                }
                item.updateSystemFlag((infoMap.get(uidInfo.uid).flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            } else {
                // A uid with no installed package is treated as system and keeps an empty package
                // name.
                item.updateSystemFlag(true);
            }
            // Filtering happens before totals are computed, so ignored packages count toward no
            // percentage.
            if(BoostEngine.isIgnoredPackage(item.getPackageName())== false) {
                itemList.add(item);
            }
        }

        double totalKey = 0;
        for(NewsItem item: itemList) {
            if (item.getInfo().uid == -1) {
                continue;
            }
            switch (sortMode){
                case 0:
                    // Keys and units are written into the caller's UidInfo objects, so the input
                    // array is changed in place.
                    item.getInfo().key = item.getInfo().currentPower;
                    item.getInfo().unit = "W";
                    break;
                case 1:
                    // Average power is energy over runtime, with a zero runtime treated as 1 so
                    // the division stays finite.
                    item.getInfo().key = item.getInfo().totalEnergy / ((item.getInfo().runtime == 0)?1:item.getInfo().runtime);
                    item.getInfo().unit = "W";
                    break;
                case 2:
                    item.getInfo().key = item.getInfo().totalEnergy;
                    item.getInfo().unit = "J";
                    break;
                default:
                    item.getInfo().key = item.getInfo().currentPower;
                    item.getInfo().unit = "W";
                    break;
            }
            totalKey = totalKey + item.getInfo().key;
        }

        // A zero total becomes 1 so every percentage ends up 0 rather than NaN; otherwise keys 3
        // and 1 give 75 and 25.
        totalKey = totalKey == 0 ? 1 : totalKey;
        for(NewsItem item: itemList) {
            item.getInfo().percentage = 100 * item.getInfo().key / totalKey;
        }

        // Orders highest percentage first; ties keep their relative order because Collections.sort
        // is stable.
        Collections.sort(itemList, new Comparator<NewsItem>() {
            @Override
            public int compare(NewsItem lhs, NewsItem rhs) {
                if(lhs.getInfo().percentage > rhs.getInfo().percentage)
                    return -1;
                else if(lhs.getInfo().percentage < rhs.getInfo().percentage)
                    return 1;
                return 0;
            }
        });

        infoMap.clear();
        return itemList;
    }

}
