/*
 * A debug dialog that requests an ad for one request code, shows it in its own ad view and prints
 * the shared debug log underneath. The code arrives through the fragment arguments set in show.
 * onCreateView observes DebugRecordStore, rebuilding the log text on each change, and then starts
 * the request. A loaded ad triggers a toast and, two seconds later, a show into the dialog's view
 * unless the fragment has left its activity.
 */
package com.gallavan.cleaner.master.util.debug;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;

import java.util.List;

public class AdRequestDialogFragment extends DialogFragment {

    private int requestCode;

    private View contentView;
    private TextView logView;

    private AdRequestContract adRequest;

    private NewAdBaseView adView;

    public static void show(AppCompatActivity activity, int requestCode) {
        AdRequestDialogFragment adRequestDialog = new AdRequestDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_ad_request_code", requestCode);
        adRequestDialog.setArguments(bundle);

        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, at the cost of the dialog not being restored.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(adRequestDialog, "AdRequestDialog")
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assert getArguments() != null;
        // An absent key reads as 0.
        requestCode = getArguments().getInt("bundle_key_ad_request_code");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_ad_test_request, container, false);

        logView = ((TextView) contentView.findViewById(R.id.tv_log));
        adView = ((NewAdBaseView) contentView.findViewById(R.id.ad_test));

        // The fragment is the lifecycle owner, so updates stop when it is destroyed, and any list
        // already in the store is delivered once the fragment starts.
        DebugRecordStore.getRecords().observe(this, new Observer<List<DebugLogEntry>>() {
            @Override
            public void onChanged(@Nullable List<DebugLogEntry> debugLogEntries) {
                if (debugLogEntries == null) {
                    return;
                }

                // The whole log is rebuilt on every change, with each entry followed by a newline:
                // entries A:x and B:y give the text A:x, newline, B:y, newline.
                StringBuilder builder = new StringBuilder();
                for (DebugLogEntry log : debugLogEntries) {
                    builder.append(log.getMessage());
                    builder.append("\n");
                }
                logView.setText(builder);
            }
        });

        // The request is tied to this fragment and started in onCreateView, so each newly created
        // view issues a fresh request.
        adRequest = AdRequestContract.create(this, requestCode);
        adRequest.setListener(new AdRequestContract.AdRequestListener() {
            @Override
            public void onAdLoaded() {
                showAdAfterDelay();
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {

            }
        });

        adRequest.requestAd();

        return contentView;
    }

    private void showAdAfterDelay() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "请求广告成功, 2s后展示", Toast.LENGTH_SHORT).show();
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This is checked after the 2000 ms wait because the dialog may have been
                        // dismissed, or its activity gone, in the meantime.
                        if (isDetached() || getActivity() == null) {
                            return;
                        }

                        adRequest.showInView(adView);
                    }
                }, 2000L);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The size of 320 by 400 dp is set in onStart, once the dialog window exists. getDialog
        // can be null, for instance when the fragment is not shown as a dialog, and any failure
        // here keeps the default size instead of crashing.
        try {
            getDialog().getWindow().setLayout(ScreenUtil.dpToPx(320f), ScreenUtil.dpToPx(400f));
        } catch (Exception e) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ThreadUtil.cancelAll();
    }
}
