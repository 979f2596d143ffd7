// Stand-in for the data-collection SDK's time source base, written from ElapsedTimeCounter.
package com.raltatia;

public abstract class TimeSource {
    public final Scheduler scheduler;

    public TimeSource(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public abstract long elapsedMillis();
}
