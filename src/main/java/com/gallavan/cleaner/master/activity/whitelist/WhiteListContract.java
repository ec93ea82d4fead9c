/*
 * Groups the interfaces that connect the two whitelist screens to their presenters. Both
 * presenters expose the bean list their adapter displays. WhiteListPresenter adds reloading and
 * removal, and AddPresenter adds toggling one app's whitelist state.
 */
package com.gallavan.cleaner.master.activity.whitelist;

import com.gallavan.cleaner.master.activity.ActivityMarker;
import com.gallavan.cleaner.master.activity.ResultCallback;
import com.gallavan.cleaner.master.entity.model.WhiteListAdapterBean;

import java.util.List;

public class WhiteListContract {

    public interface WhiteListPresenter extends ActivityMarker {
        public void loadData();
        public void removeItem(WhiteListAdapterBean bean);
        public List<WhiteListAdapterBean> getBeans();
    }
    public interface AddPresenter extends ActivityMarker {
        public void updateWhiteState(WhiteListAdapterBean bean, boolean checked);
        public List<WhiteListAdapterBean> getBeans();
    }

    public interface WhiteListView extends ResultCallback {

    }

}
