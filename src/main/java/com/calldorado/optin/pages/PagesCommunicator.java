/*
 * Single-method callback through which a page can be asked to refresh.
 */
package com.calldorado.optin.pages;

public interface PagesCommunicator {
    void refreshPage();
}
