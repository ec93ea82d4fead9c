/*
 * Base fragment that keeps the attaching activity as its context and turns each setUserVisibleHint
 * call into an onVisible or onInvisible callback for subclasses to override. The default hooks do
 * nothing.
 */
package com.gallavan.cleaner.master.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

      protected Context context;
      private boolean userVisible;

      @Override
      public void onAttach(Activity activity) {
            super.onAttach(activity);
            this.context = activity;
      }

      @Override
      public void onDestroy() {
            super.onDestroy();
      }

      @Override
      public void setUserVisibleHint(boolean userVisible) {
            // The framework's hint is updated before the hook runs, so subclasses already see the
            // new value from getUserVisibleHint.
            super.setUserVisibleHint(userVisible);
            this.userVisible = userVisible;
            if (userVisible) {
                  onVisible();
            } else {
                  onInvisible();
            }
      }

      public void onVisibilityChange(boolean visible) {
      }

      protected void onVisible() {
      }

      protected void onInvisible() {
      }
}
