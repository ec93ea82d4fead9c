/*
 * Builds the add screen's data: every installed package except this app itself that is not already
 * on the whitelist, as unchecked beans. loadData runs in the constructor, and isInWhiteList reads
 * the whitelist from WhiteListManager once and caches it. updateWhiteState is the write path: it
 * flips a bean's flag and adds or removes the matching database entry, while the bean stays in the
 * list.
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

public class WhiteListAddPresenterImpl implements WhiteListContract.AddPresenter {

    /**
     * Fetched on the first isInWhiteList call and reused for all later calls on this instance,
     * including later loadData calls.
     */
    private List<WhiteListApp> whiteApps;
    /**
     * The same instance is returned by getBeans and held by the adapter, so loadData refills it in
     * place rather than replacing it.
     */
    private List<WhiteListAdapterBean> beans = Collections.synchronizedList(new ArrayList<WhiteListAdapterBean>());


    public WhiteListAddPresenterImpl() {
        loadData();
    }

    public void loadData() {
        beans.clear();
        List<String> data = PackageUtils.getInstalledPackages(XuebaoGlobalApp.getAppContext());
        //rm self
        if (data.contains("com.gallavan.cleaner.master")) {
            data.remove("com.gallavan.cleaner.master");
        }
        for (String pkgName : data) {
            if (!isInWhiteList(pkgName)) {
                // Added unchecked, since only packages absent from the whitelist reach this line.
                beans.add(new WhiteListAdapterBean(null, pkgName, PackageUtils.getAppName(XuebaoGlobalApp.getAppContext(),pkgName), false));
            }
        }
        ChannelUtil.sortApps(beans);
    }

    @Override
    public void updateWhiteState(WhiteListAdapterBean bean, boolean checked) {
        // The flag is kept on the bean so the checkbox shows the same state when its row is
        // rebound.
        bean.setWhiteApp(checked);
        if (checked) {
            WhiteListManager.getInstance().addWhiteListApp(new WhiteListApp(null, bean.getPkgName()));
        } else {
            WhiteListManager.getInstance().removeWhiteListApp(new WhiteListApp(null, bean.getPkgName()));
        }
    }

    @Override
    public List<WhiteListAdapterBean> getBeans() {
        return beans;
    }

    private boolean isInWhiteList(String pkgName) {
        if (whiteApps == null) {
            whiteApps = WhiteListManager.getInstance().getWhiteList();
        }
        // getWhiteList returns null when the database fails; nothing counts as whitelisted then.
        if (whiteApps == null) {
            return false;
        }
        // Linear scan: for n installed packages and m whitelisted ones, loadData makes up to n×m
        // string comparisons.
        for (WhiteListApp app : whiteApps) {
            if (app.getAppPkgName().equals(pkgName)) {
                return true;
            }
        }
        return false;
    }
}
