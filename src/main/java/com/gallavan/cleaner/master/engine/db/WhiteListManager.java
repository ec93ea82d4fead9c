/*
 * Keeps the app whitelist as WhiteListApp records. The first time the table is read while empty,
 * it is seeded from the default_core_list string array. An add is skipped when a record with the
 * same package name already exists, and a removal deletes every record matching the package name.
 */
package com.gallavan.cleaner.master.engine.db;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.entity.model.WhiteListApp;
import com.gallavan.cleaner.master.util.LogUtil;

import java.util.List;

/**
 * 白名单管理类
 */
public class WhiteListManager {

    private WhiteListManager(){

    }


    private static class SingletonHolder{
        private static final WhiteListManager instance = new WhiteListManager();
    }

    public static WhiteListManager getInstance(){
        return SingletonHolder.instance;
    }

    public List<WhiteListApp> getWhiteList(){
        LogUtil.info("BlueBattery","getWhiteList");
        List<WhiteListApp> apps;
        try{
            // An empty table is seeded and then read again, so the defaults come back in the same
            // call. Any exception here yields null instead of a list.
            apps = WhiteListApp.listAll(WhiteListApp.class);
            if (apps.isEmpty()){
                initDefaultWhiteList();
                apps = WhiteListApp.listAll(WhiteListApp.class);
                return apps;
            }else{
                return apps;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 添加一个白名单应用
     * @param app  白名单应用实体
     */
    public void addWhiteListApp(WhiteListApp app){
        assertAppNotNull(app, "<addWhiteList> WhiteListApp can not be null ");
        // Matching uses the M_APP_PKG_NAME column, so adding a package that is already present
        // saves nothing.
        final List<WhiteListApp> apps = WhiteListApp.find(
                WhiteListApp.class, "M_APP_PKG_NAME = ?", app.getAppPkgName());
        if(apps.isEmpty()){
            app.save();
        }
    }

    /**
     * 从白名单中移除指定应用
     * @param app 白名单应用实体
     */
    public void removeWhiteListApp(WhiteListApp app){
        assertAppNotNull(app, "<removeFromWhiteList> WhiteListApp can not be null ");
        WhiteListApp.deleteAll(WhiteListApp.class, "M_APP_PKG_NAME = ?", app.getAppPkgName());
    }

    /**
     * 初始化默认白名单
     */
    public void initDefaultWhiteList(){
        LogUtil.info("BlueBattery","initWhiteListTable");
        List<WhiteListApp> apps ;
        try{
            apps = WhiteListApp.listAll(WhiteListApp.class);
            //进行初始化
            if (apps.isEmpty()){
                // Seeding happens only when the table is empty, and saveInTx writes all the
                // default rows together in one transaction.
                String[] defaultWhiteAppList = XuebaoGlobalApp.getAppContext().getResources().getStringArray(R.array.default_core_list);
                for(String whiteApp : defaultWhiteAppList){
                    apps.add(new WhiteListApp(null, whiteApp));
                }
                WhiteListApp.saveInTx(apps);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //判断是否使用空实体
    private void assertAppNotNull(WhiteListApp app, String msg){
        // Only logs; it neither returns nor throws, so callers go on with the value they were
        // given.
        if (app == null){
          LogUtil.error("", msg);
        }
    }
}
