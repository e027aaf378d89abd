package com.obtatec.fingerprint;

/**
 * Receives fingerprint identification results, from FingerprintUiHelper or, by reflection, from the
 * vendor fingerprint manager's startIdentify.
 */
public interface IGnIdentifyCallback {

    /** No finger matched; reason is an error id, or 0 for a plain mismatch or help message. */
    void onNoMatch(int reason);

    /** A finger matched. */
    void onIdentified(int fingerId, boolean updated);
}
