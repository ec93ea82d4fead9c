/*
 * Row for an item that may still be scanning; while it is, a circular progress bar takes the
 * checkbox's place.
 */
package com.gallavan.cleaner.master.activity.optimize.viewholder;

import android.view.View;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.widget.MaterialCircleProgressBar;

public class ScanningViewHolder extends JunkViewHolder {
    private MaterialCircleProgressBar progressBar;

    public ScanningViewHolder(View itemView) {
        super(itemView);
        // Looked up after super returns, which works because the base constructor calls only
        // initViews, not refresh.
        progressBar = (MaterialCircleProgressBar) itemView.findViewById(R.id.pb_single_scan_task);
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Both views switch between VISIBLE and INVISIBLE, so the slot keeps its size when
        // scanning ends.
        if (junkInfo.isScanning()) {
            progressBar.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        }
    }

}
