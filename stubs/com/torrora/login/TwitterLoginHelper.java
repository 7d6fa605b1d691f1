package com.torrora.login;

/**
 * Stand-in for Twitter sign-in (a third-party service): answers that it is not available.
 */
public class TwitterLoginHelper extends ThirdPartyLoginHelper {
    public TwitterLoginHelper() {
        super("10", "Twitter");
    }
}
