// Stand-in for the caller-ID SDK's com.calldorado.stats.StatsUtils: one stat as a line of text.
package com.calldorado.stats;

public class StatsUtils {
    public static String formatStat(String eventId, String value, String data, String extra) {
        return eventId + ";" + (value == null ? "" : value) + ";" + (data == null ? "" : data) + ";"
                + (extra == null ? "" : extra) + "\n";
    }
}
