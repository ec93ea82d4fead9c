package com.gallavan.cleaner.master.engine.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.text.TextUtils;

import com.gallavan.cleaner.master.entity.model.RunningAppInfo;
import com.gallavan.cleaner.master.entity.msg.boost.BoostFinishedEvent;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Quick boost: lists the running apps (one entry per package) and kills those not whitelisted
 * with ActivityManager.killBackgroundProcesses.
 */
public class BoostEngine {

    public static final String ACTION_KILL_PROCESS_FINISH = "com.blue.battery.ACTION_KILL_PROCESS_FINISH";

    private static final List<String> IGNORED_PACKAGES = Arrays.asList(
            "android", "system", "com.android.systemui", "com.android.phone");

    public static boolean isIgnoredPackage(String pkg) {
        return TextUtils.isEmpty(pkg) || IGNORED_PACKAGES.contains(pkg);
    }

    /**
     * The running apps; this app alone when no other is found running, as Android 8+ reports it.
     */
    public static List<RunningAppInfo> getRunningApps(Context context) {
        List<RunningAppInfo> apps = new ArrayList<>();
        List<String> packages = getRunningPackages(context);
        if (packages.isEmpty()) {
            packages.add(context.getPackageName());
        }
        for (String pkg : packages) {
            RunningAppInfo info = new RunningAppInfo();
            info.setPkgName(pkg);
            info.setName(PackageUtils.getAppName(context, pkg));
            apps.add(info);
        }
        return apps;
    }

    public static List<String> getRunningPackages(Context context) {
        return new ArrayList<>(listRunning(context).keySet());
    }

    public static void startBoost(Context context) {
        boost(context);
    }

    public static void boost(Context context) {
        // Whitelisted packages are kept ones, never listed as running.
        Map<String, List<Integer>> running = listRunning(context);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long released = 0;
        for (Map.Entry<String, List<Integer>> entry : running.entrySet()) {
            int[] pids = new int[entry.getValue().size()];
            for (int i = 0; i < pids.length; i++) {
                pids[i] = entry.getValue().get(i);
            }
            Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(pids);
            if (memoryInfos != null) {
                for (Debug.MemoryInfo memoryInfo : memoryInfos) {
                    // Total PSS is reported in KB
                    released += memoryInfo.getTotalPss() * 1024L;
                }
            }
            am.killBackgroundProcesses(entry.getKey());
        }
        LogUtil.info("Boost", "killed " + running.size() + ", released " + released);
        EventBus.getDefault().post(new BoostFinishedEvent(released, running.size()));
        Intent intent = new Intent(ACTION_KILL_PROCESS_FINISH);
        intent.putExtra("kill_app_size", running.size());
        intent.putExtra("com.blue.battery.EXTRA_IS_DEEP_CLEAN", false);
        context.sendBroadcast(intent);
    }

    /**
     * Package name -> pids of its processes; a ":suffix" process counts for its package.
     */
    private static Map<String, List<Integer>> listRunning(Context context) {
        Map<String, List<Integer>> running = new LinkedHashMap<>();
        for (AndroidAppProcess process : AndroidProcesses.getRunningAppProcesses()) {
            addProcess(context, running, process.getPackageName(), process.pid);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                addProcess(context, running, info.processName, info.pid);
            }
        }
        return running;
    }

    private static void addProcess(Context context, Map<String, List<Integer>> running, String name, int pid) {
        String pkg = name == null ? null : name.split(":")[0];
        if (isIgnoredPackage(pkg) || pkg.equals(context.getPackageName())
                || PackageUtils.isKeptPackage(context, pkg) || !PackageUtils.isInstalled(context, pkg)) {
            return;
        }
        if (!running.containsKey(pkg)) {
            running.put(pkg, new ArrayList<Integer>());
        }
        if (!running.get(pkg).contains(pid)) {
            running.get(pkg).add(pid);
        }
    }
}
