// Stand-in for the data-collection SDK's scheduler, named by ElapsedTimeCounter: wraps a Handler.
package com.raltatia;

import android.os.Handler;

public class Scheduler {
    public final Handler handler;

    public Scheduler(Handler handler) {
        this.handler = handler;
    }
}
