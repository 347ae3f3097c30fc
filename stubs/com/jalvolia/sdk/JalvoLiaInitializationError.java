// Stand-in for the JalvoLia face-scan SDK (a camera device and a licence check that cannot be had
// here): only the members that the app uses.
package com.jalvolia.sdk;

public enum JalvoLiaInitializationError {
    LICENSE_REFUSED,
    REQUEST_ABORTED
}
