// Stand-in for the data-collection SDK's clock state, written from ElapsedTimeCounter: the wall-clock start time.
package com.raltatia;

public class ClockState {
    public long startTimeMillis;

    public void start() {
        startTimeMillis = System.currentTimeMillis();
    }
}
