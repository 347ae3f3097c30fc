// Stand-in for CodePush, an update service that can't be had here: with no update ever downloaded,
// the bundle is the one shipped in the app's assets.
package com.microsoft.codepush.react;

public class CodePush {
    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }
}
