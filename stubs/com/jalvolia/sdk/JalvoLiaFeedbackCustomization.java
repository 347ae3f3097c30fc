// Stand-in for the JalvoLia face-scan SDK (a camera device and a licence check that cannot be had
// here): only the members that the app uses.
package com.jalvolia.sdk;

import android.graphics.Typeface;

public class JalvoLiaFeedbackCustomization {
    public int backgroundColors;
    public int cornerRadius;
    public int textColor;
    public Typeface textFont;
    public int elevation;
}
