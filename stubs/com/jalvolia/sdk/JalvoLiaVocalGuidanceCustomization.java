// Stand-in for the JalvoLia face-scan SDK (a camera device and a licence check that cannot be had
// here): only the members that the app uses.
package com.jalvolia.sdk;

public class JalvoLiaVocalGuidanceCustomization {
    public enum VocalGuidanceMode {
        NO_VOCAL_GUIDANCE,
        FULL_VOCAL_GUIDANCE
    }

    public VocalGuidanceMode mode;
    public int pleaseFrameYourFaceInTheOvalSoundFile;
    public int pleaseMoveCloserSoundFile;
    public int pleaseRetrySoundFile;
    public int uploadingSoundFile;
    public int facescanSuccessfulSoundFile;
    public int pleasePressTheButtonToStartSoundFile;
}
