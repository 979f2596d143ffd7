// Stand-in for the data-collection SDK's direct executor, named by ExecutorConfig: runs each task on the calling thread.
package com.raltatia;

import java.util.concurrent.Executor;

public class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
