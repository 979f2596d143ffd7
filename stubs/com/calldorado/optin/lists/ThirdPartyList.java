// Stand-in for the opt-in library's com.calldorado.optin.lists.ThirdPartyList: the data partners handed to the
// opt-in flow.
package com.calldorado.optin.lists;

import com.calldorado.optin.model.ThirdParty;

import java.util.ArrayList;

public class ThirdPartyList extends ArrayList<ThirdParty> {
    public ThirdParty getThirdPartyByName(String name) {
        for (ThirdParty p : this) {
            if (p.getName() != null && p.getName().equals(name)) return p;
        }
        return null;
    }
}
