package com.torrora.login;

/**
 * Stand-in for Naver sign-in (a third-party service): answers that it is not available.
 */
public class LineLoginHelper2 extends ThirdPartyLoginHelper {
    public LineLoginHelper2() {
        super("9", "Naver");
    }
}
