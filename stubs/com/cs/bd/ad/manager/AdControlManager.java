// Stand-in for the maker's ad SDK class com.cs.bd.ad.manager.AdControlManager: its module-control listener.
package com.cs.bd.ad.manager;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

import java.util.List;

public class AdControlManager {

    public interface IBacthControlListener {
        void onFinish(List<BaseModuleDataItemBean> list);
    }
}
