/*
 * Builds, once at class load, a table that pairs each constant in AdRequestCode with the virtualId
 * and supportAd values of its BindInfo annotation, found by reflection. Lookups scan that table in
 * order and return the first entry whose code matches, or a fixed fallback when none does.
 * AdConfigManager uses the virtual id to find remote config and to key stored show times.
 */
package com.gallavan.cleaner.master.widget.newAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps each request code of {@link AdRequestCode} to its virtual id and supported ad sources,
 * read from the {@link BindInfo} annotations.
 */
public class AdCodeRegistry {

    private static boolean initialized;
    /**
     * Must be declared before instance: static fields initialize in text order, so the
     * constructor's loadCodes would otherwise add to a null list.
     */
    private static List<Entry> entries = new ArrayList<>();

    private static class Entry {
        private int code;
        private int virtualId;
        private List<Integer> supportAds;
    }

    private static AdCodeRegistry instance = new AdCodeRegistry();

    public static AdCodeRegistry getInstance() {
        return instance;
    }

    private AdCodeRegistry() {
        loadCodes();
    }


    /**
     * A field without BindInfo leaves bindInfo null, so virtualId() throws. The catch logs it, and
     * the entry is dropped before entries.add, so that field is left out of every lookup.
     */
    private void loadCodes() {
        for (Field field : AdRequestCode.class.getDeclaredFields()) {
            try {
                BindInfo bindInfo = field.getAnnotation(BindInfo.class);
                Entry entry = new Entry();
                entry.code = (int) field.get(AdRequestCode.class);
                entry.virtualId = bindInfo.virtualId();
                entry.supportAds = new ArrayList<>();

                addSupportAds(entry.supportAds, bindInfo.supportAd());

                entries.add(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addSupportAds(List<Integer> supportAds, int[] sources) {
        for (int source : sources) {
            supportAds.add(source);
        }
    }

    /**
     * Returns the entry's own list rather than a copy, so a caller that changes it changes later
     * results. Unknown codes get a fresh empty list.
     */
    public List<Integer> getSupportedAds(int code) {
        for (Entry entry : entries) {
            if (entry.code == code) {
                return entry.supportAds;
            }
        }
        return new ArrayList<>();
    }

    public int getVirtualId(int code) {
        for (Entry entry : entries) {
            if (entry.code == code) {
                return entry.virtualId;
            }
        }
        return 8657;
    }

    public int findVirtualId(int code) {
        for (Entry entry : entries) {
            if (entry.code == code) {
                return entry.virtualId;
            }
        }
        return 8657;
    }

    public List<Integer> getAllCodes(){
        List<Integer> list = new ArrayList<>();
        for (Entry entry : entries) {
            list.add(entry.code);
        }
        return list;
    }

    public List<Integer> getAllVirtualIds(){
        List<Integer> list = new ArrayList<>();
        for (Entry entry : entries) {
            list.add(entry.virtualId);
        }
        return list;
    }


}
