package jalvolia;

import resources.CancelButtonImages;
import resources.VocalGuidanceSounds;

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
    private static final Typeface montserratRegular = Typeface.create("Montserrat-Regular", Typeface.NORMAL);
    private static final Typeface montserratMedium = Typeface.create("Montserrat-Medium", Typeface.NORMAL);
    private static final Typeface montserratBold = Typeface.create("Montserrat-Bold", Typeface.BOLD);

    public static final JalvoLiaCustomization uiCustomization = createCustomization("UICustomization");

    public static final JalvoLiaCustomization lowLightModeCustomization = createCustomization("LowLightModeCustomization");

    public static final JalvoLiaCustomization dynamicModeCustomization = createCustomization("DynamicModeCustomization");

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

    private static final JalvoLiaCustomization configureCancelButton(JalvoLiaCustomization customization) {
        JalvoLiaCancelButtonCustomization cancelButtonCustomization = customization.getCancelButtonCustomization();
        cancelButtonCustomization.setCustomLocation(new Rect(16, 16, 20, 20));
        cancelButtonCustomization.setLocation(JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM);
        cancelButtonCustomization.customImage = CancelButtonImages.cancelImage;
        return customization;
    }

    private static JalvoLiaCustomization configureFeedback(JalvoLiaCustomization customization) {
        JalvoLiaFeedbackCustomization feedbackCustomization = customization.getFeedbackCustomization();
        JalvoLiaFeedbackCustomization fCustomization = feedbackCustomization;
        feedbackCustomization.backgroundColors = -16777216;
        fCustomization.cornerRadius = 15;
        fCustomization.textColor = -1;
        fCustomization.textFont = montserratRegular;
        fCustomization.elevation = 0;
        return customization;
    }

    private static JalvoLiaCustomization configureFrame(JalvoLiaCustomization customization) {
        JalvoLiaFrameCustomization frameCustomization = customization.getFrameCustomization();
        JalvoLiaFrameCustomization fCustomization = frameCustomization;
        frameCustomization.borderColor = 0;
        fCustomization.borderWidth = 0;
        fCustomization.cornerRadius = 0;
        fCustomization.backgroundColor = -1;
        fCustomization.elevation = 0;
        return customization;
    }

    private static JalvoLiaCustomization configureGuidance(JalvoLiaCustomization customization) {
        JalvoLiaGuidanceCustomization guidanceCustomization = customization.getGuidanceCustomization();
        JalvoLiaGuidanceCustomization guidanceCustomization2 = guidanceCustomization;
        guidanceCustomization.foregroundColor = -12303292;
        guidanceCustomization2.buttonCornerRadius = 15;
        guidanceCustomization2.buttonFont = montserratRegular;
        guidanceCustomization2.buttonBackgroundDisabledColor = -3421237;
        guidanceCustomization2.buttonBackgroundHighlightColor = -3004792;
        guidanceCustomization2.buttonBackgroundNormalColor = -3004792;
        guidanceCustomization2.headerFont = montserratMedium;
        guidanceCustomization2.subtextFont = montserratMedium;
        guidanceCustomization2.readyScreenHeaderFont = montserratBold;
        guidanceCustomization2.readyScreenSubtextFont = montserratMedium;
        guidanceCustomization2.readyScreenSubtextTextColor = -16777216;
        guidanceCustomization2.retryScreenOvalStrokeColor = -3004792;
        guidanceCustomization2.retryScreenImageBorderColor = -3004792;
        guidanceCustomization2.retryScreenImageBorderWidth = 2;
        guidanceCustomization2.retryScreenImageCornerRadius = 10;
        return customization;
    }

    private static void configureVocalGuidanceSounds() {
        JalvoLiaVocalGuidanceCustomization vocalGuidanceCustomization = uiCustomization.vocalGuidanceCustomization;
        vocalGuidanceCustomization.pleaseFrameYourFaceInTheOvalSoundFile = VocalGuidanceSounds.pleaseFrameYourFaceInTheOval;
        vocalGuidanceCustomization.pleaseMoveCloserSoundFile = VocalGuidanceSounds.pleaseMoveCloser;
        vocalGuidanceCustomization.pleaseRetrySoundFile = VocalGuidanceSounds.pleaseRetry;
        vocalGuidanceCustomization.uploadingSoundFile = VocalGuidanceSounds.uploading;
        vocalGuidanceCustomization.facescanSuccessfulSoundFile = VocalGuidanceSounds.facescanSuccessful;
        vocalGuidanceCustomization.pleasePressTheButtonToStartSoundFile = VocalGuidanceSounds.pleasePressTheButtonToStart;
    }

    private static JalvoLiaCustomization configureOval(JalvoLiaCustomization customization) {
        JalvoLiaOvalCustomization ovalCustomization = customization.getOvalCustomization();
        JalvoLiaOvalCustomization oCustomization = ovalCustomization;
        ovalCustomization.strokeColor = -3004792;
        oCustomization.progressColor1 = -3004792;
        oCustomization.progressColor2 = -3004792;
        return customization;
    }

    private static final JalvoLiaCustomization configureOverlay(JalvoLiaCustomization customization) {
        JalvoLiaOverlayCustomization overlayCustomization = customization.getOverlayCustomization();
        JalvoLiaOverlayCustomization oCustomization = overlayCustomization;
        overlayCustomization.showBrandingImage = false;
        oCustomization.backgroundColor = -1;
        return customization;
    }

    private static JalvoLiaCustomization configureResultScreen(JalvoLiaCustomization customization) {
        JalvoLiaResultScreenCustomization resultScreenCustomization = customization.getResultScreenCustomization();
        JalvoLiaResultScreenCustomization rCustomization = resultScreenCustomization;
        resultScreenCustomization.foregroundColor = -16777216;
        rCustomization.messageFont = montserratBold;
        rCustomization.showUploadProgressBar = true;
        rCustomization.uploadProgressFillColor = -3004792;
        rCustomization.uploadProgressTrackColor = -3355444;
        rCustomization.resultAnimationBackgroundColor = -1;
        rCustomization.resultAnimationForegroundColor = -3004792;
        rCustomization.activityIndicatorColor = 0;
        rCustomization.customActivityIndicatorRotationInterval = 3000;
        return customization;
    }

    private static JalvoLiaCustomization createCustomization(String name) {
        try {
            return buildCustomization();
        } catch (Throwable ex) {
            Log.e("JalvoLiaCustomization", "Failed to init " + name + ", using default JalvoLiaCustomization", ex);
            return new JalvoLiaCustomization();
        }
    }

    public static void enableVocalGuidance() {
        configureVocalGuidanceSounds();
        uiCustomization.vocalGuidanceCustomization.mode = JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.FULL_VOCAL_GUIDANCE;
    }

    public static void disableVocalGuidance() {
        uiCustomization.vocalGuidanceCustomization.mode = JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE;
    }

    private static JalvoLiaCustomization configureNoVocalGuidance(JalvoLiaCustomization customization) {
        customization.vocalGuidanceCustomization.mode = JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE;
        return customization;
    }
}
