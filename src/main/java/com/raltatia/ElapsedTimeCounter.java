/*
 * Measures milliseconds since clock.startTimeMillis by subtracting it from the current wall-clock
 * time; the scheduler only goes to TimeSource.
 */
package com.raltatia;

public final class ElapsedTimeCounter extends TimeSource {
    public final ClockState clock;

    public ElapsedTimeCounter(Scheduler scheduler, ClockState clock) {
        super(scheduler);
        this.clock = clock;
    }

    @Override
    public long elapsedMillis() {
        return System.currentTimeMillis() - this.clock.startTimeMillis;
    }
}
