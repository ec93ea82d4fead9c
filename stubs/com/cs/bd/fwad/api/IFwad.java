// Stand-in for the maker's ad SDK interface com.cs.bd.fwad.api.IFwad (its info-flow listener type).
package com.cs.bd.fwad.api;

public interface IFwad {

    interface AIOInfoFlowListener {
        void openInfoFlow();

        void openInfoFlowNews(String pkgName);
    }
}
