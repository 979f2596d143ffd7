// Stand-in for the opt-in library's com.calldorado.optin.model.LinkifyModel: the marker around linked text in a
// string, and the link's address.
package com.calldorado.optin.model;

public class LinkifyModel {
    private final String marker;
    private final String url;
    private final String label;

    public LinkifyModel(String marker, String url, String label) {
        this.marker = marker;
        this.url = url;
        this.label = label;
    }

    public String getMarker() { return marker; }
    public String getUrl() { return url; }
    public String getLabel() { return label; }
}
