package com.torrora.login;

/**
 * Stand-in for Facebook sign-in (a third-party service): answers that it is not available.
 */
public class FacebookLoginHelper extends ThirdPartyLoginHelper {
    public FacebookLoginHelper() {
        super("6", "Facebook");
    }
}
