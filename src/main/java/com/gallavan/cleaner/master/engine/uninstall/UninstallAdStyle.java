package com.gallavan.cleaner.master.engine.uninstall;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.widget.newAd.holder.AdHolder;
import com.gallavan.cleaner.master.widget.newAd.holder.AdStyler;

/**
 * Recolours the shared ad views to match the uninstall dialog.
 */
public class UninstallAdStyle implements AdStyler {

    @Override
    public void apply(AdHolder holder) {
        holder.getViews().description.setTextColor(0xFF515770);
        holder.getViews().title.setTextColor(0xFF515770);
        // This is the last call for description, so this colour with alpha 0xCC is the one that
        // applies.
        holder.getViews().description.setTextColor(0xCC515770);
        holder.getViews().actionButton.setTextColor(0xffffffff);
        holder.getViews().actionButton.setBackgroundResource(R.drawable.bg_button_wallpaper_recommend);
    }
}
