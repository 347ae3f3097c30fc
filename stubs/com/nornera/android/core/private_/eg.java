// Stand-in for the location SDK's core, which is not in this code: only the members that the app's
// handlers call. It records what it is handed in the log under the tag "NorneraSdk".
package com.nornera.android.core.private_;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A thread that runs the SDK's tasks one after another, in the order they were posted. */
public final class eg {
    private static final eg sdkThread = new eg("NorneraSdkThread");

    private final ExecutorService executor;

    private eg(final String name) {
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    /** The SDK's own background thread. */
    public static eg f() {
        return sdkThread;
    }

    void a(eh task) {
        executor.execute(task::a);
    }
}
