// Stand-in for the caller-ID SDK's com.calldorado.search.manual_search.CDOSearchProcessListener: told how a manual
// search goes.
package com.calldorado.search.manual_search;

public interface CDOSearchProcessListener {
    default void onSearchStarted() {
    }

    void onSearchFailed(String error);

    void onSearchSuccess(boolean verticalOpen);

    void onSearchTextChanged(String text);

    void onSearchSent();
}
