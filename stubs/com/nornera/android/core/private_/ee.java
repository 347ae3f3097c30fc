// Stand-in for the location SDK's core, which is not in this code: only the members that the app's
// handlers call. It records what it is handed in the log under the tag "NorneraSdk".
package com.nornera.android.core.private_;

/** Builds the posting of one task to one thread. */
public final class ee {
    private eg thread;
    private eh task;

    public static ee m() {
        return new ee();
    }

    public ee b(eg thread) {
        this.thread = thread;
        return this;
    }

    public ee b(eh task) {
        this.task = task;
        return this;
    }

    public void c() {
        thread.a(task);
    }
}
