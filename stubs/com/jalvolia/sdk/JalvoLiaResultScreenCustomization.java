// Stand-in for the JalvoLia face-scan SDK (a camera device and a licence check that cannot be had
// here): only the members that the app uses.
package com.jalvolia.sdk;

import android.graphics.Typeface;

public class JalvoLiaResultScreenCustomization {
    public int foregroundColor;
    public Typeface messageFont;
    public boolean showUploadProgressBar;
    public int uploadProgressFillColor;
    public int uploadProgressTrackColor;
    public int resultAnimationBackgroundColor;
    public int resultAnimationForegroundColor;
    public int activityIndicatorColor;
    public int customActivityIndicatorRotationInterval;
}
