package resources;

import br.com.norlalix.R;

/**
 * Raw resources that the face scan plays when vocal guidance is on.
 */
public abstract class VocalGuidanceSounds {
    public static final int pleaseFrameYourFaceInTheOval = R.raw.please_frame_your_face_in_the_oval;
    public static final int pleaseMoveCloser = R.raw.please_move_closer;
    public static final int pleaseRetry = R.raw.please_retry;
    public static final int uploading = R.raw.uploading;
    public static final int facescanSuccessful = R.raw.facescan_successful;
    public static final int pleasePressTheButtonToStart = R.raw.please_press_the_button_to_start;
}
