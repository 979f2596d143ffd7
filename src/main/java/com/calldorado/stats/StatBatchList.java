/*
 * Holds a batch of stat records as a list together with a delivery status, and can search the
 * records by event id, collect their timestamps and join their formatted forms into one string.
 */
package com.calldorado.stats;

import java.util.ArrayList;

public class StatBatchList extends ArrayList<StatModel>
{


    public enum BatchStatus
    {
        STATUS_FAIL,

        STATUS_SUCCESS
    }

    /**
     * Null until setStatus is called.
     */
    private BatchStatus status;

    /**
     * Returns false for a null id, since models with null ids are skipped and equals(null) is
     * false.
     */
    public boolean containsEventId(String eventId)
    {
        for (StatModel model : this)
        {

            if (model.getEventId() != null && model.getEventId().equals(eventId))
            {
                return true;
            }
        }
        return false;
    }

    public ArrayList<Long> getTimestamps()
    {

        ArrayList<Long> timestamps = new ArrayList<>();
        for (StatModel statModel : this)
        {
            timestamps.add(statModel.getTimestamp());
        }
        return timestamps;
    }

    public String serialize()
    {
        StringBuilder sb = new StringBuilder();
        for (StatModel model : this)
        {
            sb.append(StatsUtils.formatStat(model.getEventId(), model.getValue(), model.getData(), model.getExtra()));
        }

        return sb.toString();
    }

    public BatchStatus getStatus()
    {
        return status;
    }

    public void setStatus(BatchStatus status)
    {
        this.status = status;
    }
}
