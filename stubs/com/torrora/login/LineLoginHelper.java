package com.torrora.login;

/**
 * Stand-in for Line sign-in (a third-party service): answers that it is not available.
 */
public class LineLoginHelper extends ThirdPartyLoginHelper {
    public LineLoginHelper() {
        super("11", "Line");
    }
}
