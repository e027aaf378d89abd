package com.obtatec.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Forwards system fingerprint results to IGnIdentifyCallback. The callback field is static, so
 * each build() replaces it for every existing helper.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    // System objects
    private final FingerprintManager mFingerprintManager;

    /**
     * Constructor for {@link FingerprintUiHelper}. This method is expected to be called from only the
     * {@link FingerprintUiHelperBuilder} class.
     *
     */
    private FingerprintUiHelper(Context context) {

        mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    // Internal members
    static IGnIdentifyCallback mGnIdentifyCallback;
    private CancellationSignal mCancellationSignal;
    static boolean support = true;
    
    /**
     * Does the device have both a fingerprint scanner and a current enrolled fingerprint?
     */
    public boolean isFingerprintAuthAvailable() {
        return getmFingerprintManager().isHardwareDetected()
                && getmFingerprintManager().hasEnrolledFingerprints();
    }

    /**
     * Starts fingerprint authentication if it is available.
     * Results are reported to the identify callback passed to the builder.
     */
    public void startListening() {
        // Without hardware or an enrolled fingerprint, nothing starts and the callback never
        // fires.
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        // stopListening cancels only the signal stored here by the latest start.
        mCancellationSignal = new CancellationSignal();
        getmFingerprintManager()
                .authenticate(null, mCancellationSignal, 0 /* flags */, this, null);
    }

    /**
     * Stops listening for fingerprints.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            // Cleared so that repeated stop calls do nothing.
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        
        // Errors pass their id through. Help and failed attempts report onNoMatch(0) instead.
        mGnIdentifyCallback.onNoMatch(errMsgId);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        mGnIdentifyCallback.onNoMatch(0);
    }

    @Override
    public void onAuthenticationFailed() {
        mGnIdentifyCallback.onNoMatch(0);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Success always reports 0 and false, whichever finger matched.
        mGnIdentifyCallback.onIdentified(0, false);
    }

    public static class FingerprintUiHelperBuilder {
 
        public static FingerprintUiHelper build(Context fragmentActivity, IGnIdentifyCallback cb) {
        	// The callback is stored before construction, so it is in place before any
        	// authentication can start.
        	mGnIdentifyCallback = cb;
            return new FingerprintUiHelper(fragmentActivity);
        }
    }

    public FingerprintManager getmFingerprintManager() {
        return mFingerprintManager;
    }


}
