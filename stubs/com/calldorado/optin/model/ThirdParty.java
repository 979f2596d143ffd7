// Stand-in for the opt-in library's com.calldorado.optin.model.ThirdParty: one data partner and its acceptance.
package com.calldorado.optin.model;

public class ThirdParty {
    private String name;
    private int consentId;
    private Acceptance acceptance;
    private Urls urls;
    private String version;
    private long timestamp;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getConsentId() { return consentId; }
    public void setConsentId(int consentId) { this.consentId = consentId; }
    public Acceptance getAcceptance() { return acceptance; }
    public void setAcceptance(Acceptance acceptance) { this.acceptance = acceptance; }
    public Urls getUrls() { return urls; }
    public void setUrls(Urls urls) { this.urls = urls; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    @Override
    public String toString() { return name + "(" + consentId + ", " + version + ", " + acceptance + ")"; }
}
