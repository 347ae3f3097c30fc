/*
 * Builds the face-scan screen styling for the JalvoLia SDK and publishes it as three static
 * customization objects for normal, low-light and dynamic modes. Each object comes from
 * createCustomization, which runs buildCustomization to apply every section's settings to a fresh
 * JalvoLiaCustomization. If any step throws, it falls back to an unstyled instance. The three
 * objects start with identical settings but are separate instances. Vocal guidance starts off in
 * all of them, and enableVocalGuidance and disableVocalGuidance change only uiCustomization.
 */
package jalvolia;

import resources.CancelButtonImages;
import resources.VocalGuidanceSounds;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.jalvolia.sdk.JalvoLiaCancelButtonCustomization;
import com.jalvolia.sdk.JalvoLiaCustomization;
import com.jalvolia.sdk.JalvoLiaFeedbackCustomization;
import com.jalvolia.sdk.JalvoLiaFrameCustomization;
import com.jalvolia.sdk.JalvoLiaGuidanceCustomization;
import com.jalvolia.sdk.JalvoLiaOvalCustomization;
import com.jalvolia.sdk.JalvoLiaOverlayCustomization;
import com.jalvolia.sdk.JalvoLiaResultScreenCustomization;
import com.jalvolia.sdk.JalvoLiaSecurityWatermarkImage;
import com.jalvolia.sdk.JalvoLiaVocalGuidanceCustomization;

public abstract class JalvoLiaCustomizations {
    /**
     * The typefaces are declared above the customization fields because static initializers run in
     * textual order, so the fonts exist before buildCustomization reads them; moved below, they
     * would still be null when assigned.
     */
    private static final Typeface montserratRegular = Typeface.create("Montserrat-Regular", Typeface.NORMAL);
    private static final Typeface montserratMedium = Typeface.create("Montserrat-Medium", Typeface.NORMAL);
    private static final Typeface montserratBold = Typeface.create("Montserrat-Bold", Typeface.BOLD);

    /**
     * Each public customization gets its own createCustomization call, so later edits to
     * uiCustomization leave the other two unchanged; the name argument only labels the failure log
     * message.
     */
    public static final JalvoLiaCustomization uiCustomization = createCustomization("UICustomization");

    public static final JalvoLiaCustomization lowLightModeCustomization = createCustomization("LowLightModeCustomization");

    public static final JalvoLiaCustomization dynamicModeCustomization = createCustomization("DynamicModeCustomization");

    /**
     * Every configure step edits sub-objects of the same instance in place and returns it, so the
     * ignored return values lose nothing; the call order only matters if two steps touch the same
     * property, which none do here.
     */
    private static JalvoLiaCustomization buildCustomization() {
        JalvoLiaCustomization customization = new JalvoLiaCustomization();
        configureOverlay(customization);
        configureCancelButton(customization);
        configureFrame(customization);
        configureFeedback(customization);
        configureOval(customization);
        configureGuidance(customization);
        configureResultScreen(customization);
        configureNoVocalGuidance(customization);
        customization.securityWatermarkImage = JalvoLiaSecurityWatermarkImage.JALVOLIA;
        return customization;
    }

    /**
     * Gives the cancel button the fixed rectangle and the CUSTOM location mode, with its image
     * taken from CancelButtonImages.
     */
    private static final JalvoLiaCustomization configureCancelButton(JalvoLiaCustomization customization) {
        JalvoLiaCancelButtonCustomization cancelButtonCustomization = customization.getCancelButtonCustomization();
        cancelButtonCustomization.setCustomLocation(new Rect(16, 16, 20, 20));
        cancelButtonCustomization.setLocation(JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM);
        cancelButtonCustomization.customImage = CancelButtonImages.cancelImage;
        return customization;
    }

    /**
     * Feedback text is regular-weight white on black with rounded corners and no elevation.
     */
    private static JalvoLiaCustomization configureFeedback(JalvoLiaCustomization customization) {
        JalvoLiaFeedbackCustomization feedbackCustomization = customization.getFeedbackCustomization();
        feedbackCustomization.backgroundColors = Color.BLACK;
        feedbackCustomization.cornerRadius = 15;
        feedbackCustomization.textColor = Color.WHITE;
        feedbackCustomization.textFont = montserratRegular;
        feedbackCustomization.elevation = 0;
        return customization;
    }

    /**
     * Removes the frame border and rounding and gives it the same white background that
     * configureOverlay gives the overlay.
     */
    private static JalvoLiaCustomization configureFrame(JalvoLiaCustomization customization) {
        JalvoLiaFrameCustomization frameCustomization = customization.getFrameCustomization();
        frameCustomization.borderColor = Color.TRANSPARENT;
        frameCustomization.borderWidth = 0;
        frameCustomization.cornerRadius = 0;
        frameCustomization.backgroundColor = Color.WHITE;
        frameCustomization.elevation = 0;
        return customization;
    }

    private static JalvoLiaCustomization configureGuidance(JalvoLiaCustomization customization) {
        JalvoLiaGuidanceCustomization guidanceCustomization = customization.getGuidanceCustomization();
        guidanceCustomization.foregroundColor = Color.DKGRAY;
        guidanceCustomization.buttonCornerRadius = 15;
        guidanceCustomization.buttonFont = montserratRegular;
        // The value -3004792 is reused as the accent color here and in configureOval and
        // configureResultScreen, so changing the accent means replacing every occurrence; only the
        // disabled button color differs.
        guidanceCustomization.buttonBackgroundDisabledColor = -3421237;
        guidanceCustomization.buttonBackgroundHighlightColor = -3004792;
        guidanceCustomization.buttonBackgroundNormalColor = -3004792;
        guidanceCustomization.headerFont = montserratMedium;
        guidanceCustomization.subtextFont = montserratMedium;
        guidanceCustomization.readyScreenHeaderFont = montserratBold;
        guidanceCustomization.readyScreenSubtextFont = montserratMedium;
        guidanceCustomization.readyScreenSubtextTextColor = Color.BLACK;
        guidanceCustomization.retryScreenOvalStrokeColor = -3004792;
        guidanceCustomization.retryScreenImageBorderColor = -3004792;
        guidanceCustomization.retryScreenImageBorderWidth = 2;
        guidanceCustomization.retryScreenImageCornerRadius = 10;
        return customization;
    }

    /**
     * Writes sounds only into uiCustomization; the low-light and dynamic customizations never
     * receive them. It reads the static field, which class initialization sets before any static
     * method runs.
     */
    private static void configureVocalGuidanceSounds() {
        JalvoLiaVocalGuidanceCustomization vocalGuidanceCustomization = uiCustomization.vocalGuidanceCustomization;
        vocalGuidanceCustomization.pleaseFrameYourFaceInTheOvalSoundFile = VocalGuidanceSounds.pleaseFrameYourFaceInTheOval;
        vocalGuidanceCustomization.pleaseMoveCloserSoundFile = VocalGuidanceSounds.pleaseMoveCloser;
        vocalGuidanceCustomization.pleaseRetrySoundFile = VocalGuidanceSounds.pleaseRetry;
        vocalGuidanceCustomization.uploadingSoundFile = VocalGuidanceSounds.uploading;
        vocalGuidanceCustomization.facescanSuccessfulSoundFile = VocalGuidanceSounds.facescanSuccessful;
        vocalGuidanceCustomization.pleasePressTheButtonToStartSoundFile = VocalGuidanceSounds.pleasePressTheButtonToStart;
    }

    /**
     * Stroke and both progress colors use the shared accent, so the oval shows a single color.
     */
    private static JalvoLiaCustomization configureOval(JalvoLiaCustomization customization) {
        JalvoLiaOvalCustomization ovalCustomization = customization.getOvalCustomization();
        ovalCustomization.strokeColor = -3004792;
        ovalCustomization.progressColor1 = -3004792;
        ovalCustomization.progressColor2 = -3004792;
        return customization;
    }

    /**
     * Hides the branding image and keeps the overlay white to match the frame.
     */
    private static final JalvoLiaCustomization configureOverlay(JalvoLiaCustomization customization) {
        JalvoLiaOverlayCustomization overlayCustomization = customization.getOverlayCustomization();
        overlayCustomization.showBrandingImage = false;
        overlayCustomization.backgroundColor = Color.WHITE;
        return customization;
    }

    /**
     * The activity indicator is made transparent while the upload progress bar stays visible in
     * the accent color over a light gray track.
     */
    private static JalvoLiaCustomization configureResultScreen(JalvoLiaCustomization customization) {
        JalvoLiaResultScreenCustomization resultScreenCustomization = customization.getResultScreenCustomization();
        resultScreenCustomization.foregroundColor = Color.BLACK;
        resultScreenCustomization.messageFont = montserratBold;
        resultScreenCustomization.showUploadProgressBar = true;
        resultScreenCustomization.uploadProgressFillColor = -3004792;
        resultScreenCustomization.uploadProgressTrackColor = Color.LTGRAY;
        resultScreenCustomization.resultAnimationBackgroundColor = Color.WHITE;
        resultScreenCustomization.resultAnimationForegroundColor = -3004792;
        resultScreenCustomization.activityIndicatorColor = Color.TRANSPARENT;
        resultScreenCustomization.customActivityIndicatorRotationInterval = 3000;
        return customization;
    }

    /**
     * Catching Throwable keeps a failed SDK call from failing class initialization, which would
     * make every static field of this class unusable; the fallback is an unstyled default
     * customization.
     */
    private static JalvoLiaCustomization createCustomization(String name) {
        try {
            return buildCustomization();
        } catch (Throwable ex) {
            Log.e("JalvoLiaCustomization", "Failed to init " + name + ", using default JalvoLiaCustomization", ex);
            return new JalvoLiaCustomization();
        }
    }

    /**
     * Sounds are assigned before the mode is switched to full guidance, and repeated calls just
     * reassign the same files.
     */
    public static void enableVocalGuidance() {
        configureVocalGuidanceSounds();
        uiCustomization.vocalGuidanceCustomization.mode = JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.FULL_VOCAL_GUIDANCE;
    }

    /**
     * Only the mode changes; the sound files from enableVocalGuidance stay assigned, so a later
     * enable reassigns identical values.
     */
    public static void disableVocalGuidance() {
        uiCustomization.vocalGuidanceCustomization.mode = JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE;
    }

    /**
     * Sets the starting mode for each object built by buildCustomization, so vocal guidance is off
     * until enableVocalGuidance is called.
     */
    private static JalvoLiaCustomization configureNoVocalGuidance(JalvoLiaCustomization customization) {
        customization.vocalGuidanceCustomization.mode = JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE;
        return customization;
    }
}
