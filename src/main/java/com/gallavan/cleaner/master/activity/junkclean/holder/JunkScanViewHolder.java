/*
 * Extends the result row for items that may still be scanning. While an item reports scanning, a
 * circular progress bar takes the checkbox's place; once scanning ends, the checkbox returns.
 */
package com.gallavan.cleaner.master.activity.junkclean.holder;

import android.view.View;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.widget.MaterialCircleProgressBar;

public class JunkScanViewHolder extends JunkInfoViewHolder {
    private MaterialCircleProgressBar progressBar;

    public JunkScanViewHolder(View itemView) {
        super(itemView);
        progressBar = (MaterialCircleProgressBar) itemView.findViewById(R.id.pb_single_scan_task);
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        if (junkInfo.isScanning()) {
            progressBar.setVisibility(View.VISIBLE);
            // Using INVISIBLE on both views keeps the row layout steady as they swap.
            checkbox.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            checkbox.setVisibility(View.VISIBLE);
        }
    }
}
