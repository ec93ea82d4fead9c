// Stand-in for the maker's ad SDK class com.cs.bd.ad.http.bean.BaseModuleDataItemBean: one ad module's control data.
package com.cs.bd.ad.http.bean;

import java.util.List;

public class BaseModuleDataItemBean {
    private final int virtualModuleId;
    private final int moduleId;
    private final int advDataSource;
    private final int onlineAdvType;
    private final String[] fbIds;
    private List<BaseModuleDataItemBean> childModuleDataItemList;

    public BaseModuleDataItemBean(int virtualModuleId, int moduleId, int advDataSource, int onlineAdvType, String[] fbIds) {
        this.virtualModuleId = virtualModuleId;
        this.moduleId = moduleId;
        this.advDataSource = advDataSource;
        this.onlineAdvType = onlineAdvType;
        this.fbIds = fbIds;
    }

    public int getVirtualModuleId() {
        return virtualModuleId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getAdvDataSource() {
        return advDataSource;
    }

    public int getOnlineAdvType() {
        return onlineAdvType;
    }

    public String[] getFbIds() {
        return fbIds;
    }

    public List<BaseModuleDataItemBean> getChildModuleDataItemList() {
        return childModuleDataItemList;
    }

    public void setChildModuleDataItemList(List<BaseModuleDataItemBean> list) {
        childModuleDataItemList = list;
    }
}
