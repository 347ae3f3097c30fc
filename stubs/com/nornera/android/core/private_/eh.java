// Stand-in for the location SDK's core, which is not in this code: only the members that the app's
// handlers call. It records what it is handed in the log under the tag "NorneraSdk".
package com.nornera.android.core.private_;

/** A task for the SDK's thread. */
public interface eh {
    void a();
}
