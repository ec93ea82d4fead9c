/*
 * Shows one app's battery details from a NewsItem in a dialog, with actions to open its system
 * settings page, uninstall it or close. onCreate finds the views, fills in the runtime, screen
 * time and icon, then hides actions that cannot apply. Each of the three buttons dismisses the
 * dialog.
 */
package com.gallavan.cleaner.master.activity.consumption;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.image.AppIconLoader;
import com.gallavan.cleaner.master.powerrank.service.NewsItem;
import com.cs.bd.commerce.util.AppUtils;

public class AppDetailDialog extends Dialog implements View.OnClickListener{
    private TextView screenTimeView;
    private TextView cpuTimeView;
    private ImageView iconView;

    private NewsItem item = null;
    
    //force_stop
    private TextView forceStopView;
    private TextView uninstallView;
    private Button cancelButton;
    private LinearLayout detailLayout;
    
    private Context context;
    private String packageName;
    /**
     * The activity is kept as context because the uninstall action casts it back to Activity.
     */
    public AppDetailDialog(Activity activity, int theme, NewsItem item){
        super(activity, theme);
        this.context = activity;
        this.item = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_new_paper_process_detail);
        // Views must be found first, because bindData and updateButtons both write to them.
        initViews();
        bindData();
	updateButtons();
    }
    
    private void initViews(){
        screenTimeView = (TextView) findViewById(R.id.power_cons_screen_time_total_tx_id);
        cpuTimeView = (TextView) findViewById(R.id.power_cons_cpu_time_total_tx_id);
        iconView = (ImageView) findViewById(R.id.app_icon_id);
        detailLayout = (LinearLayout)findViewById(R.id.app_detail_ll_id);
        detailLayout.setOnClickListener(this);

        forceStopView = (TextView)findViewById(R.id.app_detail_force_stop);
        uninstallView = (TextView)findViewById(R.id.app_detail_uninstall);
        cancelButton = (Button)findViewById(R.id.app_detail_cancel);
        
        forceStopView.setOnClickListener(this);
        uninstallView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
    }
    
    protected void updateButtons(){
	String pkgName = item.getPackageName();
	PackageInfo packageInfo = null;
	try {
	    // Throws NameNotFoundException for a package that is not installed, leaving packageInfo
	    // null so both actions are hidden.
	    packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	if(packageInfo == null){
	    forceStopView.setVisibility(View.GONE);
	    uninstallView.setVisibility(View.GONE);
	}else{
	    forceStopView.setVisibility(View.VISIBLE);
	    uninstallView.setVisibility(View.VISIBLE);
	}
	
	// Later rules override the installed check: this app's own package hides both actions, and a
	// system app keeps force stop but loses uninstall. For example, an installed system app shows
	// only force stop and cancel.
	if(context.getPackageName().equals(item.getPackageName())){
	    forceStopView.setVisibility(View.GONE);
	    uninstallView.setVisibility(View.GONE);
	}else if(item.isSystemApp()){
	    uninstallView.setVisibility(View.GONE);
	}
	
    }
    
    private void bindData() {
        if (item == null) {
            return;
        }
        cpuTimeView.setText(item.getRuntimeText());
        screenTimeView.setText(item.getScreenTimeText());
        // Saved for onClick, which acts on this name.
        this.packageName = item.getPackageName();
        if (!TextUtils.isEmpty(item.getPackageName())) {
            AppIconLoader.loadAppIcon(XuebaoGlobalApp.getAppContext(), item.getPackageName(), iconView);
        } else {
            // An empty package name gets the platform's default activity icon instead of a loaded
            // one.
            iconView.setImageDrawable(XuebaoGlobalApp.getAppContext().getPackageManager().getDefaultActivityIcon());
        }
    }
    
    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // From API 9 the app details screen is opened by action with a package: URI. On older
        // releases the settings component is targeted directly, and the extra key is "pkg" on API
        // 8 and the longer name below that.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // NEW_TASK lets this start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else {
            final String pkgExtraKey = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg"
                    : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra(pkgExtraKey, packageName);
        }
        // A missing settings screen only prints the stack trace; nothing is shown to the user.
        try{
            context.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The force stop button only opens the settings page; the stop itself is left to the user
        // there.
        if (id == R.id.app_detail_force_stop) {
            AppDetailDialog.openAppSettings(context, packageName);
            this.dismiss();
        } else if (id == R.id.app_detail_uninstall) {
            AppUtils.uninstallPackage((Activity)context, packageName);
            this.dismiss();
        } else if (id == R.id.app_detail_cancel) {
            this.dismiss();
        }
    }
    
    @Override
    public void onBackPressed(){
        this.dismiss();
    }

}
