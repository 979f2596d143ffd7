/*
 * Pairs an Executor with a DirectExecutor so both are passed around as one value.
 */
package com.raltatia;

import java.util.concurrent.Executor;

public final class ExecutorConfig {

    public final Executor executor;
    public final DirectExecutor directExecutor;

    public ExecutorConfig(Executor executor, DirectExecutor directExecutor) {
        this.executor = executor;
        this.directExecutor = directExecutor;
    }
}
