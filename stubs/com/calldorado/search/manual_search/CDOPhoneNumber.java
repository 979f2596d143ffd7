// Stand-in for the caller-ID SDK's com.calldorado.search.manual_search.CDOPhoneNumber: a number to search.
package com.calldorado.search.manual_search;

public class CDOPhoneNumber {
    private final String rawNumber;

    public CDOPhoneNumber(String rawNumber) {
        this.rawNumber = rawNumber;
    }

    public String getRawNumber() { return rawNumber; }
}
