// Stand-in for the opt-in library's com.calldorado.optin.model.Urls: a partner's legal links.
package com.calldorado.optin.model;

public class Urls {
    private final String privacyPolicy;
    private final String terms;
    private final String transferOfData;

    public Urls(String privacyPolicy, String terms, String transferOfData) {
        this.privacyPolicy = privacyPolicy;
        this.terms = terms;
        this.transferOfData = transferOfData;
    }

    public String getPrivacyPolicy() { return privacyPolicy; }
    public String getTerms() { return terms; }
    public String getTransferOfData() { return transferOfData; }
}
