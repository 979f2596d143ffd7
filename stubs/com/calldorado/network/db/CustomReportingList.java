// Stand-in for the caller-ID SDK's com.calldorado.network.db.CustomReportingList: the reports sent in one request
// (a JSON array), whose send state is kept in the report store.
package com.calldorado.network.db;

import android.content.Context;

import com.calldorado.network.CustomAdReporting;
import com.calldorado.network.SendStatus;

import java.util.ArrayList;

public class CustomReportingList extends ArrayList<CustomAdReporting> {
    public void updateStatus(Context context, SendStatus status) {
        for (CustomAdReporting report : this) {
            report.setStatus(status);
            CustomReportingUtils.store(context).setStatus(report.getReportId(), status);
        }
    }
}
