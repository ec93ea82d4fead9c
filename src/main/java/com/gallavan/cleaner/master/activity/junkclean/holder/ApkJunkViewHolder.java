/*
 * Binds one junk-list row, adding a tips line and a temperature label to the base row, and hides
 * or shows the size text and checkbox depending on the item's junk id. The base constructor calls
 * the overridden initViews, which looks up the extra views. updateContent then applies this
 * class's text and visibility rules on top of the base pass that fills the icon, name, size and
 * check state.
 */
package com.gallavan.cleaner.master.activity.junkclean.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.entity.model.SettingTable;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfoForApk;
import com.gallavan.cleaner.master.util.TemperatureUtil;

public class ApkJunkViewHolder extends JunkInfoViewHolder {
    private TextView tipsView;//附加信息
    /**
     * Shown only for junk id 9, where the item's size value is written out as a degree reading
     * instead of a file size.
     */
    private TextView cpuTempView;

    public ApkJunkViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        super.initViews(itemView);
        tipsView = (TextView) itemView.findViewById(R.id.tv_tips);
        cpuTempView = (TextView) itemView.findViewById(R.id.tv_cpu_temp);
    }

    @Override
    protected void updateContent() {
        // The base pass runs first so that the size text it fills can then be hidden. The steps
        // after it each touch a different view, so their order among themselves does not matter.
        super.updateContent();
        updateSizeVisibility();
        updateTemperature();
        updateTips();
        updateCheckboxVisibility();
    }

    private void updateTemperature() {
        if (junkInfo.getJunkId() == 9) {
            cpuTempView.setVisibility(View.VISIBLE);
            // A temperature mark of 1 shows the size value as it is. Any other mark converts it
            // with TemperatureUtil and truncates the result to an int before the degree sign is
            // added.
            boolean isCelsius = SettingTable.getTemperatureMark(context) == 1;
            if (isCelsius) {
                cpuTempView.setText(junkInfo.getSize() + "°");
            } else {
                int fahrenheit = (int) TemperatureUtil.celsiusToFahrenheit(junkInfo.getSize());
                cpuTempView.setText(fahrenheit + "°");
            }
        } else {
            cpuTempView.setVisibility(View.GONE);
        }
    }

    private void updateSizeVisibility() {
        if (junkInfo.getJunkId() == 9
                || junkInfo.getJunkId() == 3) {
            sizeView.setVisibility(View.GONE);
        } else {
            sizeView.setVisibility(View.VISIBLE);
        }
    }

    private void updateTips() {
        // Only apk items get a tips line. Types 1 and 2 are gray and types 3 and 4 are green, each
        // followed by the version name; any other type leaves the text and color untouched.
        if (junkInfo instanceof JunkInfoForApk) {
            JunkInfoForApk apkInfo = (JunkInfoForApk) junkInfo;
            tipsView.setVisibility(View.VISIBLE);
            switch (apkInfo.getApkType()) {
                case 1:
                    tipsView.setText(context.getString(R.string.old_version) + " " + apkInfo.getVersionName());
                    tipsView.setTextColor(Color.GRAY);
                    break;
                case 2:
                    tipsView.setText(context.getString(R.string.installed) + " " + apkInfo.getVersionName());
                    tipsView.setTextColor(Color.GRAY);
                    break;
                case 3:
                    tipsView.setText(context.getString(R.string.new_version) + " " + apkInfo.getVersionName());
                    tipsView.setTextColor(Color.GREEN);
                    break;
                case 4:
                    tipsView.setText(context.getString(R.string.not_installed) + " " + apkInfo.getVersionName());
                    tipsView.setTextColor(Color.GREEN);
                    break;
                default:
                    break;
            }
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    private void updateCheckboxVisibility() {
        // Junk id 1 rows have no checkbox. Every other row explicitly shows one, so a recycled
        // holder that last showed an id 1 row gets its checkbox back.
        if (junkInfo.getJunkId() == 1) {
            checkbox.setVisibility(View.GONE);
        } else {
            checkbox.setVisibility(View.VISIBLE);
        }
    }
}
