/*
 * Builds the whitelist screen's data: the installed packages, minus this app, that appear in the
 * stored whitelist, as checked beans. loadData clears the shared list, rereads the whitelist from
 * WhiteListManager and refills the list, so each call reflects the current database. removeItem
 * takes one bean out of the list and deletes its database entry.
 */
package com.gallavan.cleaner.master.activity.whitelist;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.db.WhiteListManager;
import com.gallavan.cleaner.master.entity.model.WhiteListAdapterBean;
import com.gallavan.cleaner.master.entity.model.WhiteListApp;
import com.gallavan.cleaner.master.util.ChannelUtil;
import com.gallavan.cleaner.master.util.PackageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhiteListPresenterImpl implements WhiteListContract.WhiteListPresenter {

    private List<WhiteListApp> whiteApps;
    /**
     * The same instance is handed to the adapter, and loadData and removeItem change it in place
     * so the adapter keeps seeing current contents.
     */
    private List<WhiteListAdapterBean> beans = Collections.synchronizedList(new ArrayList<WhiteListAdapterBean>());

    public WhiteListPresenterImpl() {
        loadData();
    }



    @Override
    public void removeItem(WhiteListAdapterBean bean) {
        // List removal matches by WhiteListAdapterBean's equals.
        beans.remove(bean);
        WhiteListManager.getInstance().removeWhiteListApp(new WhiteListApp(null, bean.getPkgName()));
    }


    @Override
    public void loadData() {
        beans.clear();
        List<String> data = PackageUtils.getInstalledPackages(XuebaoGlobalApp.getAppContext());
        //rm self
        if (data.contains("com.gallavan.cleaner.master")) {
            data.remove("com.gallavan.cleaner.master");
        }
        // Reloaded on every call, unlike the add presenter's one-time cache, so apps whitelisted
        // on the add screen appear after a reload.
        loadWhiteApps();

        // The loop runs over installed packages rather than the stored whitelist, so a whitelisted
        // app that is no longer installed is not shown.
        for (String pkgName : data) {
            if (isInWhiteList(pkgName)) {
                beans.add(new WhiteListAdapterBean(null, pkgName, PackageUtils.getAppName(XuebaoGlobalApp.getAppContext(),pkgName), true));
            }
        }

        ChannelUtil.sortApps(beans);
    }

    @Override
    public List<WhiteListAdapterBean> getBeans() {
        return beans;
    }

    private void loadWhiteApps() {
        whiteApps = WhiteListManager.getInstance().getWhiteList();
    }
    private boolean isInWhiteList(String pkgName) {
        // A null whitelist gives an empty screen, because no package counts as whitelisted.
        if (whiteApps == null) {
            return false;
        }
        for (WhiteListApp app : whiteApps) {
            if (app.getAppPkgName().equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

}
