package com.torrora.login;

/**
 * Stand-in for Apple sign-in (a third-party service): answers that it is not available.
 */
public class AppleLoginHelper extends ThirdPartyLoginHelper {
    public AppleLoginHelper() {
        super("16", "Apple");
    }
}
