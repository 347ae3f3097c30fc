// Stand-in for the JalvoLia face-scan SDK (a camera device and a licence check that cannot be had
// here): only the members that the app uses.
package com.jalvolia.sdk;

import android.graphics.Rect;

public class JalvoLiaCancelButtonCustomization {
    public enum ButtonLocation {
        CUSTOM
    }

    public int customImage;
    private Rect customLocation;
    private ButtonLocation location;

    public void setCustomLocation(Rect customLocation) {
        this.customLocation = customLocation;
    }

    public void setLocation(ButtonLocation location) {
        this.location = location;
    }
}
