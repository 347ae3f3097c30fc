// Stand-in for the location SDK's core, which is not in this code: only the members that the app's
// handlers call. It records what it is handed in the log under the tag "NorneraSdk".
package com.nornera.android.location.core;

/** The location module. */
public final class d_2 {
    public static final d_2 d = new d_2();

    private volatile boolean enabled = true;

    /** Whether the location module is enabled. */
    public boolean d() {
        return enabled;
    }

    /** Enables or disables the location module, as the SDK's public API does. */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "location";
    }
}
