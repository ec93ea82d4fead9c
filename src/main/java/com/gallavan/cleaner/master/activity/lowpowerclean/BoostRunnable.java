/*
 * Starts a boost with the application context on whichever thread runs it.
 */
package com.gallavan.cleaner.master.activity.lowpowerclean;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.boost.BoostEngine;

class BoostRunnable implements Runnable {

    @Override
    public void run() {
        BoostEngine.startBoost(XuebaoGlobalApp.getAppContext());
    }
}
