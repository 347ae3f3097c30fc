// Stand-in for the JalvoLia face-scan SDK (a camera device and a licence check that cannot be had
// here): only the members that the app uses. It keeps what the app sets.
package com.jalvolia.sdk;

public class JalvoLiaCustomization {
    public JalvoLiaVocalGuidanceCustomization vocalGuidanceCustomization = new JalvoLiaVocalGuidanceCustomization();
    public JalvoLiaSecurityWatermarkImage securityWatermarkImage;
    private final JalvoLiaCancelButtonCustomization cancelButtonCustomization = new JalvoLiaCancelButtonCustomization();
    private final JalvoLiaFeedbackCustomization feedbackCustomization = new JalvoLiaFeedbackCustomization();
    private final JalvoLiaFrameCustomization frameCustomization = new JalvoLiaFrameCustomization();
    private final JalvoLiaGuidanceCustomization guidanceCustomization = new JalvoLiaGuidanceCustomization();
    private final JalvoLiaOvalCustomization ovalCustomization = new JalvoLiaOvalCustomization();
    private final JalvoLiaOverlayCustomization overlayCustomization = new JalvoLiaOverlayCustomization();
    private final JalvoLiaResultScreenCustomization resultScreenCustomization = new JalvoLiaResultScreenCustomization();

    public JalvoLiaCancelButtonCustomization getCancelButtonCustomization() {
        return cancelButtonCustomization;
    }

    public JalvoLiaFeedbackCustomization getFeedbackCustomization() {
        return feedbackCustomization;
    }

    public JalvoLiaFrameCustomization getFrameCustomization() {
        return frameCustomization;
    }

    public JalvoLiaGuidanceCustomization getGuidanceCustomization() {
        return guidanceCustomization;
    }

    public JalvoLiaOvalCustomization getOvalCustomization() {
        return ovalCustomization;
    }

    public JalvoLiaOverlayCustomization getOverlayCustomization() {
        return overlayCustomization;
    }

    public JalvoLiaResultScreenCustomization getResultScreenCustomization() {
        return resultScreenCustomization;
    }
}
