// Stand-in for the caller-ID SDK's com.calldorado.phone.PhoneStateController: keeps the latest search result (number
// and name) for the current call.
package com.calldorado.phone;

import android.content.Context;

public class PhoneStateController {
    private static PhoneStateController instance;
    private String searchNumber;
    private String searchName;

    public static synchronized PhoneStateController getInstance(Context context) {
        if (instance == null) instance = new PhoneStateController();
        return instance;
    }

    public void setSearchResult(String number, String name) {
        searchNumber = number;
        searchName = name;
    }

    public String getSearchNumber() { return searchNumber; }

    public String getSearchName() { return searchName; }
}
