package com.gallavan.cleaner.master.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.deepclean.BoostAccessibilityService;
import com.gallavan.cleaner.master.engine.deepclean.NodeInfoRecycler;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AccessibilityUtils {

    //读取目标应用中这些资源名对应的字符串
    public static List<String> getStringResources(Context context,List<String> appcommonnames, String appPackageName){
        List<String> result = new ArrayList<>();
        Context appContext = getPackageContext(context, appPackageName);
        if(appContext == null){
            return result;
        }
        try {
            Resources appResources = appContext.getResources();
            for (String xmlTagName : appcommonnames) {
                String text = getStringResource(appResources, xmlTagName, appPackageName);
                if (!TextUtils.isEmpty(text)){
                    result.add(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getStringResource(Resources sourceResources, String xmlTagName, String appPackageName) throws Resources.NotFoundException {
        // A resource id of 0 means the name was not found in that package.
        int resId = sourceResources.getIdentifier(xmlTagName, "string", appPackageName);
        return ( resId > 0 ?  sourceResources.getString(resId) : null );
    }

    /**
     * Uses the caller's own context for its own package. For any other package, returns null if
     * that package's context cannot be created.
     */
    private static Context getPackageContext(Context context, String packageName) {
        Context pkgContext = null;
        if (context.getPackageName().equals(packageName)) {
            pkgContext = context;
        } else {
            // Create the package context
            try {
                pkgContext = context.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pkgContext;
    }

    @SuppressLint("NewApi")
    public static boolean isAccessibilityServiceEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> serviceInfos = manager
                .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_VISUAL);
        String targetName = BoostAccessibilityService.class.getName();
        if (serviceInfos != null && !serviceInfos.isEmpty()) {
            for (AccessibilityServiceInfo info : serviceInfos) {
                ResolveInfo resolveInfo = info.getResolveInfo();
                if (resolveInfo != null && targetName.equals(resolveInfo.serviceInfo.name)) {
                    return true;
                }
            }
        }
        String enabledServicesSetting = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServicesSetting != null) {
            TextUtils.SimpleStringSplitter colonSplitter
                    = new TextUtils.SimpleStringSplitter(':');
            colonSplitter.setString(enabledServicesSetting);
            while (colonSplitter.hasNext()) {
                String componentNameString = colonSplitter.next();
                if (componentNameString.equalsIgnoreCase(
                        context.getPackageName() + "/" + targetName))
                    return true;
            }
        }
        return false;
    }

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. Returns false
     * only when no activity can handle the intent.
     */
    public static boolean openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.error("AccessibilityUtils", e.toString());
            return false;
        }
    }

    /**
     * 打开指定应用的详情设置页
     */
    @SuppressLint("InlinedApi")
    public static void openAppDetailSettings(Context context, String packagename) {
        // When the details action is not available, the intent has no action and the start attempt
        // fails into the catch blocks below.
        Intent intent = new Intent();
        if (ConfigUtils.hasAppDetailsSettings) {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packagename));
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // A non-Activity context starts the page in a new, cleared task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        try {
            context.startActivity(intent);
            LogUtil.info("AccessibilityUtils", "open detail activity successfully");
        } catch (ActivityNotFoundException e) {
            LogUtil.error("AccessibilityUtils", e.toString());
        } catch (Exception e) {
            LogUtil.error("AccessibilityUtils", e.toString());
        }

    }

    /**
     * 直接打开本应用无障碍服务的开关页面
     */
    public static boolean openAccessibilityServiceSettings(Context context) {
        if (ConfigUtils.hasLegacyToggleFragment && !ConfigUtils.hasFragmentValidation) {
            return startSettingsFragment(context, "com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment");
        } else if (ConfigUtils.hasFragmentValidation && !ConfigUtils.skipsFragmentValidation) {
            // Only tries fragments that Settings accepts, preferring the accessibility-package
            // class and then the nested class inside AccessibilitySettings.
            if (isFragmentValidInSettings(context)) {
                if(canLoadSettingsClass(context, "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment")){
                    return startSettingsFragment(context, "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
                }else if(canLoadSettingsClass(context, "com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment")){
                    return startSettingsFragment(context, "com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment");
                }
            }
        } else if (ConfigUtils.allowsDirectToggle() && ConfigUtils.hasFragmentValidation && !ConfigUtils.skipsDirectToggle) {
            return startSettingsFragment(context, "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
        } else {
            return false;
        }
        return false;
    }

    /**
     * Loads the system Settings APK into a new DexClassLoader and calls its isValidFragment method
     * on a fresh instance. A missing method counts as valid; every other failure counts as
     * invalid.
     */
    @SuppressLint("NewApi")
    public static boolean isFragmentValidInSettings(final Context context) {
        try {
            // 加载系统设置的代码，检查其是否允许打开无障碍开关页面
            PackageInfo packageInfo = getPackageInfo(context, "com.android.settings");
            String apkPath = packageInfo.applicationInfo.sourceDir;
            String nativeLibDir = packageInfo.applicationInfo.nativeLibraryDir;

            // Optimized dex output goes to the app's private "dex" directory.
            File dexOutputDir = context.getDir("dex", Context.MODE_PRIVATE);

            ClassLoader targetContextClassLoader = context.getClass().getClassLoader();
            DexClassLoader cl = new DexClassLoader(apkPath, dexOutputDir.getAbsolutePath(), nativeLibDir, targetContextClassLoader);
            Class clSettings = cl.loadClass("com.android.settings.Settings");
            Object o = clSettings.newInstance();
            Method isValidFragment = clSettings.getDeclaredMethod("isValidFragment", String.class);

            isValidFragment.setAccessible(true);
            return (Boolean) isValidFragment.invoke(o, "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return true;

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("NewApi")
    private static boolean canLoadSettingsClass(final Context context, final String className) {
        try {
            PackageInfo packageInfo = getPackageInfo(context, "com.android.settings");
            String apkPath = packageInfo.applicationInfo.sourceDir;
            String nativeLibDir = packageInfo.applicationInfo.nativeLibraryDir;
            File dexOutputDir = context.getDir("dex", Context.MODE_PRIVATE);
            ClassLoader targetContextClassLoader = context.getClass().getClassLoader();
            DexClassLoader cl = new DexClassLoader(apkPath, dexOutputDir.getAbsolutePath(), nativeLibDir, targetContextClassLoader);
            cl.loadClass(className);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("NewApi")
    private static boolean startSettingsFragment(Context context, String className) {
        Resources r = context.getApplicationContext().getResources();
        ComponentName componentName = new ComponentName(context, BoostAccessibilityService.class);

        final Bundle bundle = new Bundle();
        bundle.putString("preference_key", componentName.flattenToString());
        bundle.putBoolean("checked", false);
        bundle.putString("title", r.getString(R.string.app_name));
        bundle.putString("summary", r.getString(R.string.accessibility_description));

        // Stays empty, so the settings title and component extras are not added.
        String settingsClassName = "";
        if (!TextUtils.isEmpty(settingsClassName)) {
            bundle.putString("settings_title", r.getString(R.string.app_name));
            ComponentName settingsComponentName = new ComponentName(context, settingsClassName);
            bundle.putString("settings_component_name", settingsComponentName.flattenToString());
        }

        bundle.putString("service_component_name", componentName.flattenToString());
        bundle.putParcelable("component_name", componentName);

        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings");
        intent.setAction("android.intent.action.MAIN");
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.addFlags(flags);

        //让系统设置直接显示指定的页面及其参数
        intent.putExtra(":android:show_fragment", className);
        intent.putExtra(":android:show_fragment_args", bundle);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.error("AccessibilityUtils", e.toString());
            return false;
        }
    }


    /**
     * 根据包名获取已安装应用的信息，获取失败时返回null
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageInfo info = null;
        try {
            PackageManager packageMgr = context.getPackageManager();
            info = packageMgr.getPackageInfo(pkgName, 0);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * Finds the app's name node, then picks a sibling of it as the force-stop button. Every node
     * obtained here is handed to the recycler, including the returned one. Returns null for an
     * empty name, a null source, no match or no parent, and may also return null if the chosen
     * child is missing.
     */
    public static AccessibilityNodeInfo findForceStopNode(AccessibilityNodeInfo sourceNode, String appName, NodeInfoRecycler nodeRecycler) {

        if (TextUtils.isEmpty(appName)) {
            LogUtil.debug("手机专业清道夫", "findForceStopNodeByAppName app name is null");
            return null;
        }

        if (null == sourceNode) {
            LogUtil.debug("手机专业清道夫", "findForceStopNodeByAppName sourceNode is null");
            return null;
        }

        nodeRecycler.addNode(sourceNode);

        //查找应用name appName node
        List<AccessibilityNodeInfo> appNameNodeList = sourceNode.findAccessibilityNodeInfosByText(appName);

        if (null == appNameNodeList || appNameNodeList.isEmpty()) {
            LogUtil.debug("手机专业清道夫", "find force node appNameNodeList is null or empty");
            return null;
        }

        nodeRecycler.addNodes(appNameNodeList);
        // Only the first text match is used.
        AccessibilityNodeInfo appNameNode = appNameNodeList.get(0);
        AccessibilityNodeInfo parentNode = appNameNode.getParent();

        if  ( parentNode == null ){
            return null;
        }

        nodeRecycler.addNode(parentNode);

        LogUtil.debug("手机专业清道夫", "appname appNameNode parentNode child count " + parentNode.getChildCount());

        for (int i = 0; i < parentNode.getChildCount(); i++)
            nodeRecycler.addNode(parentNode.getChild(i));

        //低版本系统按带文字的子节点计数定位，其余取最后一个子节点
        int forceStopNodePosition = 0;
        // Below API 23 the target is the child where the count of siblings with text reaches 3, or
        // 2 on vivo and ONEPLUS. With fewer such children the position falls back to that count,
        // kept to the last child.
        // From API 23 the last child is taken.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int count = 0;
            boolean found = false;
            for (int i = 0; i < parentNode.getChildCount(); i++) {
                if (parentNode.getChild(i) == null || parentNode.getChild(i).getText() == null) {
                    continue;
                }
                LogUtil.info("sh", "findForceStopNodeByAppName: " + parentNode.getChild(i).getText());
                count++;
                if (count == getForceStopChildIndex()) {
                    forceStopNodePosition = i;
                    found = true;
                    break;
                }
            }
            if (!found) {
                forceStopNodePosition = Math.min(count, parentNode.getChildCount() - 1);
            }
        } else {
            forceStopNodePosition = parentNode.getChildCount() - 1;
        }
        AccessibilityNodeInfo childNode = parentNode.getChild(forceStopNodePosition);

        if (childNode == null) {
            LogUtil.debug("手机专业清道夫", "find force appNameNode child appNameNode fail");
        } else {
            if (childNode.getText() != null) {
                LogUtil.debug("手机专业清道夫", "appname appNameNode parentNode child text " + childNode.getText().toString());
            }

            LogUtil.debug("手机专业清道夫", " childNode class name = " + childNode.getClassName());
        }

        return childNode;
    }

    private static int getForceStopChildIndex() {
        int index = 3;
        if (Build.BRAND.equalsIgnoreCase("vivo") || Build.BRAND.equalsIgnoreCase("ONEPLUS")) {
            index = 2;
        }
        return index;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static AccessibilityNodeInfo findNodeByViewId(AccessibilityNodeInfo sourceNode,String viewId,NodeInfoRecycler nodeRecycler) {
        if (sourceNode == null) {
            return null;
        }
        List<AccessibilityNodeInfo> nodeInfos = null;
        try {
            nodeInfos = sourceNode.findAccessibilityNodeInfosByViewId(viewId);
        } catch (Exception e) {
        }
        nodeRecycler.addNode(sourceNode);
        //可能找到多个节点，返回第一个，其余交给回收器
        LogUtil.debug("AccessibilityUtils", "findAccessibilityNodeInfoByViewId-> nodeInfos.size():" + (nodeInfos == null ? 0 : nodeInfos.size()) + ", " + viewId);
        if (nodeInfos != null && nodeInfos.size() != 0) {
            AccessibilityNodeInfo target = nodeInfos.remove(0);
            LogUtil.debug("AccessibilityUtils", "findAccessibilityNodeInfoByViewId-> target:" + target);
            for (AccessibilityNodeInfo nodeInfo : nodeInfos) {
                nodeRecycler.addNode(nodeInfo);
                LogUtil.debug("AccessibilityUtils", "findAccessibilityNodeInfoByViewId-> nodeInfo:" + nodeInfo);
            }
            return target;
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static AccessibilityNodeInfo findNodeByViewIds(AccessibilityNodeInfo sourceNode,List<String> viewIds,NodeInfoRecycler nodeRecycler) {
        AccessibilityNodeInfo trueEach = null;
        if(sourceNode == null){
            return null;
        }
        for(String viewId:viewIds){
            AccessibilityNodeInfo each = findNodeByViewId(sourceNode, viewId, nodeRecycler);
            if(each == null){
                continue;
            }
            trueEach = each;
            break;
        }
        return trueEach;

    }

    @SuppressLint("NewApi")
    public  static AccessibilityNodeInfo findNodeByText(AccessibilityNodeInfo sourceNode,String text,NodeInfoRecycler nodeRecycler) {
        if(sourceNode == null){
            return null;
        }

        List<AccessibilityNodeInfo> nodeInfos = sourceNode.findAccessibilityNodeInfosByText(text);
        LogUtil.debug("AccessibilityUtils", "findAccessibilityNodeInfoByText-> nodeInfos.size():" + nodeInfos.size() + ", " + text);
        nodeRecycler.addNode(sourceNode);
        if(nodeInfos != null && nodeInfos.size() != 0){
            AccessibilityNodeInfo target = nodeInfos.remove(0);
            LogUtil.debug("AccessibilityUtils", "findAccessibilityNodeInfoByText-> target:" + target);
            for(AccessibilityNodeInfo nodeInfo : nodeInfos){
                nodeRecycler.addNode(nodeInfo);
                LogUtil.debug("AccessibilityUtils", "findAccessibilityNodeInfoByText-> nodeInfo:" + nodeInfo);
            }
            return target;
        }
        return null;
    }

    @SuppressLint("NewApi")
    public static AccessibilityNodeInfo findNodeByTexts(AccessibilityNodeInfo sourceNode,List<String> texts,NodeInfoRecycler nodeRecycler) {
        AccessibilityNodeInfo trueEach = null;
        if(sourceNode == null){
            return null;
        }
        for(String text:texts){
            AccessibilityNodeInfo each = findNodeByText(sourceNode, text, nodeRecycler);
            if(each == null){
                continue;
            }
            trueEach = each;
            break;
        }
        return trueEach;
    }



}
