// Stand-in for the caller-ID SDK's stat event com.calldorado.stats.StatModel.
package com.calldorado.stats;

/**
 * Immutable stat event; pending() fills only the id, timestamp and extra, leaving value and data
 * null.
 */
public class StatModel {
    private final String eventId;
    private final Long timestamp;
    private final String value;
    private final String data;
    private final String extra;

    public StatModel(String eventId, Long timestamp, String value, String data, String extra) {
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.value = value;
        this.data = data;
        this.extra = extra;
    }

    public String getEventId() { return eventId; }
    public Long getTimestamp() { return timestamp; }
    public String getValue() { return value; }
    public String getData() { return data; }
    public String getExtra() { return extra; }
}
