// Stand-in for Branch's React Native module, a deep-link service that can't be had here: only the
// call that the app makes, which notes that the auto instance was asked for.
package io.branch.rnbranch;

import android.content.Context;
import android.util.Log;

public class RNBranchModule {
    public static void getAutoInstance(Context context) {
        Log.i("RNBranchModule", "auto instance for " + context.getPackageName());
    }
}
