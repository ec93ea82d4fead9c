/*
 * Static lookup tables filled once on class load: view ids for the force-stop and OK buttons, text
 * keys for force-stop, confirm, disable, uninstall and factory-reset labels, and alert dialog
 * class names. The final modifier fixes only each list reference; every reader shares the
 * ArrayList contents, and they can still be changed.
 */
package com.gallavan.cleaner.master.engine.deepclean;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ForceStopNodeIds {
    public static final List<String> alertDialogClasses = new ArrayList();
    public static final List<String> confirmTexts = new ArrayList();
    public static final List<String> disableTexts = new ArrayList();
    public static final List<String> factoryResetTexts = new ArrayList();
    public static final List<String> forceStopButtonIds = new ArrayList();
    public static final List<String> forceStopTexts = new ArrayList();
    public static final List<String> okButtonIds = new ArrayList();
    public static final List<String> uninstallTexts = new ArrayList();

    static {
        forceStopButtonIds.add("com.android.settings:id/force_stop_button");
        forceStopButtonIds.add("miui:id/v5_icon_menu_bar_primary_item");
        forceStopTexts.add("force_stop");
        forceStopTexts.add("common_force_stop");
        forceStopTexts.add("finish_application");
        forceStopTexts.add("force_stop_one_plus");
        forceStopTexts.add("force_stop_samsung");
        okButtonIds.add("android:id/button1");
        confirmTexts.add("dlg_ok");
        confirmTexts.add("ok");
        // The platform AlertDialog's name is taken from the class itself rather than written out,
        // so it matches the runtime class name.
        alertDialogClasses.add(AlertDialog.class.getName());
        alertDialogClasses.add("com.htc.widget.HtcAlertDialog");
        alertDialogClasses.add("com.yulong.android.view.dialog.AlertDialog");
        disableTexts.add("disable_text");
        uninstallTexts.add("uninstall_ok");
        factoryResetTexts.add("app_factory_reset");
    }
}
