// Stand-in for the JalvoLia face-scan SDK (a camera device and a licence check that cannot be had
// here): only the members that the app uses.
package com.jalvolia.sdk;

public class JalvoLiaOvalCustomization {
    public int strokeColor;
    public int progressColor1;
    public int progressColor2;
}
