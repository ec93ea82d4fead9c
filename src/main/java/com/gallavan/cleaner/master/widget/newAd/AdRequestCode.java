/*
 * Declares every ad request code as a compile-time constant tagged with BindInfo, which carries
 * its virtual id and supported ad sources. AdCodeRegistry reads these fields and annotations by
 * reflection, and @Keep stops shrinking from removing or renaming them. The values must stay
 * constant expressions because AdSlotFactory uses them as switch labels.
 */
package com.gallavan.cleaner.master.widget.newAd;

import android.support.annotation.Keep;

@Keep
public class AdRequestCode {
    /**
     * Every code and every virtual id here is distinct, so each code has its own remote config
     * match and its own show-time key.
     */
    @BindInfo(virtualId = 8771, supportAd = {1004, 1000})
    public static final int FIRST_CLEAN = 8640;
    @BindInfo(virtualId = 8773, supportAd = {1004, 1000})
    public static final int ONEKEY_BOOST = 8655;

    @BindInfo(virtualId = 8775, supportAd = {1004, 1000})
    public static final int NETWORK_BOOST = 8654;
    @BindInfo(virtualId = 8777, supportAd = {1004, 1000})
    public static final int GAME_BOOST = 8653;
    @BindInfo(virtualId = 8779, supportAd = {1004, 1000})
    public static final int SAVE_BATTERY = 8652;
    @BindInfo(virtualId = 8781, supportAd = {1004, 1000})
    public static final int WECHAT_CLEAN = 8649;
    @BindInfo(virtualId = 8783, supportAd = {1004, 1000})
    public static final int ONEKEY_CLEAN = 8648;
    @BindInfo(virtualId = 8785, supportAd = {1004, 1000})
    public static final int DEEP_CLEAN = 8647;
    @BindInfo(virtualId = 8787, supportAd = {1004, 1000})
    public static final int CPU_COOL_DOWN = 8646;

    /**
     * From here on every code except APP_UNINSTALL also appears in AdLogHelper.fullScreenCodes. A
     * new one needs BindInfo here and entries in fullScreenCodes and codeNames.
     */
    @BindInfo(virtualId = 8789, supportAd = {1003, 1002, 1004})
    public static final int LAUNCH_FULL = 8645;
    @BindInfo(virtualId = 8791, supportAd = {1001, 1003, 1002, 1004})
    public static final int EXIT_FULL = 8644;
    @BindInfo(virtualId = 8793, supportAd = {1001, 1002, 1004})
    public static final int FIRST_CLEAN_FULL = 8659;
    @BindInfo(virtualId = 8795, supportAd = {1001, 1002, 1004})
    public static final int ONEKEY_BOOST_FULL = 8660;
    @BindInfo(virtualId = 8797, supportAd = {1001, 1002, 1004})
    public static final int NETWORK_BOOST_FULL = 8661;
    @BindInfo(virtualId = 8799, supportAd = {1001, 1002, 1004})
    public static final int GAME_BOOST_FULL = 8662;
    @BindInfo(virtualId = 8801, supportAd = {1001, 1002, 1004})
    public static final int SAVE_BATTERY_FULL = 8663;
    @BindInfo(virtualId = 8803, supportAd = {1001, 1002, 1004})
    public static final int WECHAT_CLEAN_FULL = 8666;
    @BindInfo(virtualId = 8805, supportAd = {1001, 1002, 1004})
    public static final int ONEKEY_CLEAN_FULL = 8667;
    @BindInfo(virtualId = 8807, supportAd = {1001, 1002, 1004})
    public static final int DEEP_CLEAN_FULL = 8668;
    @BindInfo(virtualId = 8809, supportAd = {1001, 1002, 1004})
    public static final int CPU_COOL_DOWN_FULL = 8658;
    /**
     * Not full-screen: BaseAdPresenter gives it UninstallAdStyle and AdSlotFactory gives it a
     * width of 300.
     */
    @BindInfo(virtualId = 8811, supportAd = {1004, 1000})
    public static final int APP_UNINSTALL = 8669;
    @BindInfo(virtualId = 8831, supportAd = {1001, 1002, 1004})
    public static final int FIRST_BACK_FULL = 8829;
}
