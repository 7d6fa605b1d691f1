package com.torrora.android.sdk.model;

/**
 * Stand-in for the sign-in SDK's login outcome: 1 success, 2 cancelled, 3 failed.
 */
public class QGUserHolder {
    private final int stateCode;

    public QGUserHolder(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }
}
