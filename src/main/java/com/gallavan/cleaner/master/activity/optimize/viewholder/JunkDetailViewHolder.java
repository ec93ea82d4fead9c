/*
 * Extends the basic junk row with a temperature reading, an APK status line and per-type rules for
 * hiding the size and the checkbox. refresh lets the base class fill the icon, name, size and
 * check state first. Each helper here then sets visibility or extra text on top of that, choosing
 * by the item's junk id or its runtime type.
 */
package com.gallavan.cleaner.master.activity.optimize.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.entity.model.SettingTable;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfoForApk;
import com.gallavan.cleaner.master.util.TemperatureUtil;

public class JunkDetailViewHolder extends JunkViewHolder {
    /**
     * Assigned in initViews, which the base constructor calls before this class's field
     * initialisers run. Adding initialisers to these fields would overwrite the found views with
     * null.
     */
    private TextView tipsView;
    private TextView tempView;
    public JunkDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        super.initViews(itemView);
        tipsView = (TextView) itemView.findViewById(R.id.tv_tips);
        tempView = (TextView) itemView.findViewById(R.id.tv_cpu_temp);
    }

    @Override
    protected void refresh() {
        super.refresh();
        bindSizeVisibility();
        bindTemperature();
        bindApkInfo();
        bindCheckVisibility();
    }

    private void bindTemperature() {
        // Only junk id 9 carries a temperature, which is stored in its size field. A temperature
        // mark of 1 prints that value unchanged. Any other mark passes it through
        // TemperatureUtil.celsiusToFahrenheit and truncates it with the int cast, so 98.6 would
        // show as 98.
        if (junkInfo.getJunkId() == 9) {
            tempView.setVisibility(View.VISIBLE);
            boolean fahrenheit = SettingTable.getTemperatureMark(context) == 1;
            if (fahrenheit) {
                tempView.setText(junkInfo.getSize() + "°");
            } else {
                int degree = (int) TemperatureUtil.celsiusToFahrenheit(junkInfo.getSize());
                tempView.setText(degree + "°");
            }
        } else {
            tempView.setVisibility(View.GONE);
        }
    }

    private void bindSizeVisibility() {
        // Ids 9 and 3 hide the size that super.refresh has just formatted. Every other id must set
        // it visible again, because a recycled row may have hidden it.
        if (junkInfo.getJunkId() == 9 || junkInfo.getJunkId() == 3) {
            sizeView.setVisibility(View.GONE);
        } else {
            sizeView.setVisibility(View.VISIBLE);
        }
    }


    private void bindApkInfo() {
        // Only JunkInfoForApk items get the tips line. Types 1 and 2 pair their label and version
        // name with gray; types 3 and 4 use green. Any other type leaves the view visible with
        // whatever text and colour it kept from its previous bind.
        if (junkInfo instanceof JunkInfoForApk) {
            JunkInfoForApk target = (JunkInfoForApk) junkInfo;
            tipsView.setVisibility(View.VISIBLE);
            switch (target.getApkType()) {
                case 1: {
                    tipsView.setText(context.getString(R.string.old_version) + " " + target.getVersionName());
                    tipsView.setTextColor(Color.GRAY);
                    break;
                }
                case 2: {
                    tipsView.setText(context.getString(R.string.installed) + " " + target.getVersionName());
                    tipsView.setTextColor(Color.GRAY);
                    break;
                }
                case 3: {
                    tipsView.setText(context.getString(R.string.new_version) + " " + target.getVersionName());
                    tipsView.setTextColor(Color.GREEN);
                    break;
                }
                case 4: {
                    tipsView.setText(context.getString(R.string.not_installed) + " " + target.getVersionName());
                    tipsView.setTextColor(Color.GREEN);
                    break;
                }
                default: {

                }
            }
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    private void bindCheckVisibility() {
        // Rows with id 1 show no checkbox, so they cannot be toggled from the box.
        if (junkInfo.getJunkId() == 1) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
    }

}
