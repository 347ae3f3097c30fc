// Stand-in for the Insider engagement SDK, a service that can't be had here: only the call that the
// app makes, which notes the partner it was initialized for.
package com.useinsider.insider;

import android.app.Application;
import android.util.Log;

public class Insider {
    public static final Insider Instance = new Insider();

    public void init(Application application, String partnerName) {
        Log.i("Insider", "init for partner " + partnerName + " in " + application.getPackageName());
    }
}
