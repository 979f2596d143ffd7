// Stand-in for the opt-in library's com.calldorado.optin.ThirdPartyConstants: the data partners.
package com.calldorado.optin;

public class ThirdPartyConstants {
    public enum Providers {CUEBIQ, OPEN_SIGNAL, P3, TENJIN, TUTELA}
}
