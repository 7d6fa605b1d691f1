package com.torrora.login;

/**
 * Stand-in for Google sign-in (a third-party service): answers that it is not available.
 */
public class GoogleLoginHelper extends ThirdPartyLoginHelper {
    public GoogleLoginHelper() {
        super("8", "Google");
    }
}
