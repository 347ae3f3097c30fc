// Stand-in for the location SDK's core, which is not in this code: only the members that the app's
// handlers call. It records what it is handed in the log under the tag "NorneraSdk".
package com.nornera.android.common.private_;

public final class gr {
    private static final df errorNotifier = new df();
    private static final iu eventStream = new iu();

    public static df a() {
        return errorNotifier;
    }

    public static iu b() {
        return eventStream;
    }
}
