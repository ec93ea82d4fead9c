package com.gallavan.cleaner.master.engine.ad.newAd;

import android.util.SparseArray;

/**
 * The live AdRequestContract of each request code, so another page (the full-screen native page)
 * can show the ad a screen requested. A later contract for a code replaces the earlier one.
 */
public class AdRequestRegistry {

    private static final SparseArray<AdRequestContract> contracts = new SparseArray<>();

    static synchronized void register(int requestCode, AdRequestContract contract) {
        contracts.put(requestCode, contract);
    }

    static synchronized void unregister(int requestCode, AdRequestContract contract) {
        if (contracts.get(requestCode) == contract) {
            contracts.remove(requestCode);
        }
    }

    public static synchronized AdRequestContract get(int requestCode) {
        return contracts.get(requestCode);
    }
}
