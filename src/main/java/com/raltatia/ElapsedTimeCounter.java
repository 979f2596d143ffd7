package com.raltatia;

public final class ElapsedTimeCounter extends TimeSource {
    public final ClockState timer;

    public ElapsedTimeCounter(Scheduler handler, ClockState clock) {
        super(handler);
        this.timer = clock;
    }

    @Override
    public long elapsedMillis() {
        // This is wall-clock time, so changing the device clock shifts the result.
        return System.currentTimeMillis() - this.timer.startTimeMillis;
    }
}
