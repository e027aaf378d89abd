/*
 * An immutable value: the three fields are set only by the constructor and have no setters. The
 * constructor does not check imsi, so it may be null.
 */
package com.obtatec.account.sdk.core.sim;

/** State, subscriber id and slot of one SIM. */
public class SimStatus {
    private int simState;
    private String imsi;
    private int slotId;

    public SimStatus(int simState, String imsi, int slotId) {
        this.simState = simState;
        this.imsi = imsi;
        this.slotId = slotId;
    }

    public int getSimState() {
        return simState;
    }

    public String getImsi() {
        return imsi;
    }

    public int getSlotId() {
        return slotId;
    }
}
