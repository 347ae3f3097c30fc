// Stand-in for the JalvoLia face-scan SDK (a camera device and a licence check that cannot be had
// here): only the members that the app uses.
package com.jalvolia.sdk;

import android.graphics.Typeface;

public class JalvoLiaGuidanceCustomization {
    public int foregroundColor;
    public int buttonCornerRadius;
    public Typeface buttonFont;
    public int buttonBackgroundDisabledColor;
    public int buttonBackgroundHighlightColor;
    public int buttonBackgroundNormalColor;
    public Typeface headerFont;
    public Typeface subtextFont;
    public Typeface readyScreenHeaderFont;
    public Typeface readyScreenSubtextFont;
    public int readyScreenSubtextTextColor;
    public int retryScreenOvalStrokeColor;
    public int retryScreenImageBorderColor;
    public int retryScreenImageBorderWidth;
    public int retryScreenImageCornerRadius;
}
